/*
 * Holds a string key and value that Gson can read under several field spellings and Android can
 * pass between components in a Parcel.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeyValue implements Parcelable {

	/**
	 * Gson also accepts "k" or "Key" on input but writes "key".
	 */
	@SerializedName(value = "key", alternate = {"k", "Key"})
	public String key;

	@SerializedName(value = "value", alternate = {"v", "Value"})
	public String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof KeyValue)) return false;

		KeyValue keyValue = (KeyValue) o;

		// Compares fields null-safely: two pairs with null keys and equal values are equal.
		return (key != null ? key.equals(keyValue.key) : keyValue.key == null) && (value != null ? value.equals(keyValue.value) : keyValue.value == null);

	}

	@Override
	public int hashCode() {
		// Mixes the same two fields that equals compares, so equal pairs hash alike.
		int result = key != null ? key.hashCode() : 0;
		result = 31 * result + (value != null ? value.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Shows only the value, giving the text "null" when value is null.
		return String.format("%s", value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The read order in the Parcel constructor must match this write order: key, then value.
		dest.writeString(this.key);
		dest.writeString(this.value);
	}


	public KeyValue(Parcel in) {
		this.key = in.readString();
		this.value = in.readString();
	}

	public static final Parcelable.Creator<KeyValue> CREATOR = new Parcelable.Creator<KeyValue>() {
		@Override
		public KeyValue createFromParcel(Parcel source) {
			return new KeyValue(source);
		}

		@Override
		public KeyValue[] newArray(int size) {
			return new KeyValue[size];
		}
	};
}
