/*
 * ApiResponse with one more string, read from the Message2 key.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class MessageItem extends ApiResponse {
	
	@SerializedName("Message2")
	public String message2;
	
}
