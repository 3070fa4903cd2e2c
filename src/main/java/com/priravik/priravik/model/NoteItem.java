/*
 * Plain record Gson fills from the note keys, with ID held as a long and NoteId as an int.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class NoteItem {

	@SerializedName("ID")
	public long id;

	@SerializedName("NoteId")
	public int noteId;

	@SerializedName("Date")
	public String date;

	@SerializedName("User")
	public String user;

	@SerializedName("DriverName")
	public String driverName;

	@SerializedName("Text")
	public String text;

	/**
	 * Starts at -1, which stays unless something sets it.
	 */
	@SerializedName("IsRead")
	public int  isRead = -1;

	@SerializedName("Type")
	public int type;

}
