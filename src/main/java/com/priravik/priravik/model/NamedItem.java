/*
 * ApiResponse carrying a nullable ID read from the ID key.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class NamedItem extends ApiResponse {

	public NamedItem() { }

	@SerializedName("ID")
	public Long id;
	
}
