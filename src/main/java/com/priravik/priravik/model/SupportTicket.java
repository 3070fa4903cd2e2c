/*
 * Represents a support ticket, with id, status, target ids, phone, note type, answers, date and a
 * new-messages value, read by Gson from named JSON keys. It can be seeded from a KeyValue holding
 * a note type, or rebuilt from a Parcel. writeToParcel and the Parcel constructor handle the
 * twelve fields in the same order.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SupportTicket implements Parcelable {

	@SerializedName("ID")
	public Long recordId;
	@SerializedName("v")
	public int version;
	@SerializedName("Status")
	public String status;
	@SerializedName("BaseIdTarget")
	public int baseId;
	@SerializedName("GroupIdTarget")
	public int groupId;
	@SerializedName("Phone")
	public String phone;
	@SerializedName("NoteTypeId")
	public int noteTypeId;
	@SerializedName("NoteType")
	public String noteType;
	@SerializedName("SendTicket")
	public String sendTicket;
	@SerializedName("Answers")
	public String answers;
	@SerializedName("Date")
	public String date;
	/**
	 * The -1 initializer applies to tickets built from a KeyValue; the Parcel constructor
	 * overwrites it with the stored value.
	 */
	@SerializedName("NewMessagesExist")
	public int newMessagesCount = -1;


	/**
	 * Example: a KeyValue ("7", "Payment") gives noteTypeId 7 and noteType "Payment". A null or
	 * non-numeric key leaves noteTypeId 0 but still copies the value, and a null kv leaves every
	 * field at its default.
	 */
	public SupportTicket(KeyValue kv) {
		if (kv != null) {
			try {
				this.noteTypeId = Integer.parseInt(kv.key);
			} catch (NumberFormatException ignored) {
			}
			this.noteType = kv.value;
		}
	}

	/**
	 * Case-sensitive match, so a null or lower-case status counts as open.
	 */
	public boolean isClosed() {
		return "CLOSED".equals(status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue keeps a null recordId; the Parcel constructor reads it back as a boxed Long.
		dest.writeValue(recordId);
		dest.writeInt(this.version);
		dest.writeString(this.status);
		dest.writeInt(this.baseId);
		dest.writeInt(this.groupId);
		dest.writeString(this.phone);
		dest.writeInt(this.noteTypeId);
		dest.writeString(this.noteType);
		dest.writeString(this.sendTicket);
		dest.writeString(this.answers);
		dest.writeString(this.date);
		dest.writeInt(this.newMessagesCount);
	}

	/**
	 * Reads fields in the same order that writeToParcel writes them, so both must change together.
	 */
	public SupportTicket(Parcel in) {
		this.recordId = (Long) in.readValue(Long.class.getClassLoader());
		this.version = in.readInt();
		this.status = in.readString();
		this.baseId = in.readInt();
		this.groupId = in.readInt();
		this.phone = in.readString();
		this.noteTypeId = in.readInt();
		this.noteType = in.readString();
		this.sendTicket = in.readString();
		this.answers = in.readString();
		this.date = in.readString();
		this.newMessagesCount = in.readInt();
	}

	public static final Parcelable.Creator<SupportTicket> CREATOR = new Parcelable.Creator<SupportTicket>() {
		@Override
		public SupportTicket createFromParcel(Parcel source) {
			return new SupportTicket(source);
		}

		@Override
		public SupportTicket[] newArray(int size) {
			return new SupportTicket[size];
		}
	};
}
