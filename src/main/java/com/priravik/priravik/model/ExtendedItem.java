/*
 * Adds a Long identifier, read from the JSON "ID" field, to ApiResponse.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class ExtendedItem extends ApiResponse {

	@SerializedName("ID")
	public Long itemId;
}
