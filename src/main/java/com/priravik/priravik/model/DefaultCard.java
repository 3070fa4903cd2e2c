/*
 * Extends KeyValue with an IsDefault flag read from JSON and carried after the parent's data in
 * the parcel.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DefaultCard extends KeyValue {
    @SerializedName("IsDefault")
    public boolean isDefault;

    public static final Parcelable.Creator<DefaultCard> CREATOR = new Parcelable.Creator<DefaultCard>() {
        public DefaultCard createFromParcel(Parcel in) {
            return new DefaultCard(in);
        }

        public DefaultCard[] newArray(int size) {
            return new DefaultCard[size];
        }
    };

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        super.writeToParcel(paramParcel, paramInt);
        // The flag is written after the parent's fields and the constructor reads the parent
        // first, so it sits last. It goes out as 1 or 0, and any nonzero byte reads back as true.
        paramParcel.writeByte((byte) (this.isDefault ? 1 : 0));
    }

    public DefaultCard(Parcel parcel) {
        super(parcel);
        isDefault = parcel.readByte() != 0;
    }
}
