/*
 * Card record read from JSON through its SerializedName keys and passed between Android components
 * as a Parcelable. Equality covers all four fields. The parcel form writes and reads them in one
 * fixed order, so adding a field means updating equals, hashCode, writeToParcel and the Parcel
 * constructor together.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BankCard implements Parcelable {
    @SerializedName("BindingId")
    public long bindingId;
    @SerializedName("MaskedPan")
    public String maskedPan;
    @SerializedName("Name")
    public String name;
    @SerializedName("CardStatus")
    public String cardStatus;

    /**
     * True only for the exact, case-sensitive string ACTIVE; a null status gives false.
     */
    public boolean isActive() {
        return "ACTIVE".equals(cardStatus);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a BankCard.
        if (o == null || BankCard.class != o.getClass()) return false;

        BankCard bankCard = (BankCard) o;

        if (bindingId != bankCard.bindingId) return false;
        if (maskedPan != null ? !maskedPan.equals(bankCard.maskedPan) : bankCard.maskedPan != null)
            return false;
        if (name != null ? !name.equals(bankCard.name) : bankCard.name != null) return false;
        return cardStatus != null ? cardStatus.equals(bankCard.cardStatus) : bankCard.cardStatus == null;

    }

    @Override
    public int hashCode() {
        // Folds the long's upper and lower 32 bits together with XOR, the same mix Long.hashCode
        // uses. Each string field is then added with 31 as multiplier and 0 for null.
        int result = (int) (bindingId ^ (bindingId >>> 32));
        result = 31 * result + (maskedPan != null ? maskedPan.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (cardStatus != null ? cardStatus.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<BankCard> CREATOR = new Parcelable.Creator<BankCard>() {
        public BankCard createFromParcel(Parcel in) {
            return new BankCard(in);
        }

        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        // This order must match the Parcel constructor: one long, then maskedPan, name and
        // cardStatus.
        paramParcel.writeLong(bindingId);
        paramParcel.writeString(maskedPan);
        paramParcel.writeString(name);
        paramParcel.writeString(cardStatus);
    }

    public BankCard(Parcel parcel) {
        this.bindingId = parcel.readLong();
        this.maskedPan = parcel.readString();
        this.name = parcel.readString();
        this.cardStatus = parcel.readString();
    }
}
