/*
 * Carries three strings that Gson reads from capitalised JSON keys.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class HintInfo {
	@SerializedName("Text")
	public String text;

	@SerializedName("Currency")
	public String currency;

	@SerializedName("Hint")
	public String hint;
}
