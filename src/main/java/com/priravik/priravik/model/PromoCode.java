/*
 * Code, prompt and share text from JSON, carried between Android components as a Parcelable.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PromoCode implements Parcelable {

    @SerializedName("Code")
    public String code;
    @SerializedName("Prompt")
    public String prompt;
    @SerializedName("ShareText")
    public String shareText;

    /**
     * Returns only the code, so text display shows just the code; returns null when code is unset.
     */
    @Override
    public String toString() {
        return code;
    }

    public static final Parcelable.Creator<PromoCode> CREATOR = new Parcelable.Creator<PromoCode>() {
        public PromoCode createFromParcel(Parcel in) {
            return new PromoCode(in);
        }

        public PromoCode[] newArray(int size) {
            return new PromoCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        // Strings go out as code, prompt, shareText, the same order the Parcel constructor reads
        // them back.
        paramParcel.writeString(code);
        paramParcel.writeString(prompt);
        paramParcel.writeString(shareText);
    }

    public PromoCode(Parcel parcel) {
        code = parcel.readString();
        prompt = parcel.readString();
        shareText = parcel.readString();
    }
}
