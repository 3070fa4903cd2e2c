/*
 * Carries eleven yes/no switches about an order, read from JSON by their @SerializedName keys and
 * passed between Android components as a Parcelable. writeToParcel stores each flag as one byte
 * and the Parcel constructor reads them back in the same sequence, so the two lists must stay in
 * lockstep. equals and hashCode both cover all eleven fields, which gives value equality.
 */
package com.priravik.priravik.model.ride;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderFlags implements Parcelable
{
    @SerializedName("AddPrices")
    public boolean addPrices;
    @SerializedName("AdditionalPoints")
    public boolean additionalPoints;
    @SerializedName("AddPricesAdditionalPrice")
    public boolean addPricesAdditionalPrice;
    @SerializedName("Date")
    public boolean date;
    @SerializedName("EndPoint")
    public boolean endPoint;
    @SerializedName("PaymentMethod")
    public boolean paymentMethod;
    @SerializedName("Rem")
    public boolean rem;
    @SerializedName("StartPoint")
    public boolean startPoint;
    @SerializedName("StartRem")
    public boolean startRem;
    @SerializedName("AppendPoints")
    public boolean appendPoints;
    @SerializedName("TariffClass")
    public boolean tariffClass;

    /**
     * Rebuilds the object from the bytes written by writeToParcel. Each readByte consumes the next
     * byte, so inserting, removing or reordering a field here without the same change there shifts
     * every later flag. Only a byte equal to 1 becomes true, and any other value reads as false.
     */
    public OrderFlags(Parcel parcel)
    {
        addPrices = parcel.readByte() == 1;
        additionalPoints = parcel.readByte() == 1;
        addPricesAdditionalPrice = parcel.readByte() == 1;
        date = parcel.readByte() == 1;
        endPoint = parcel.readByte() == 1;
        paymentMethod = parcel.readByte() == 1;
        rem = parcel.readByte() == 1;
        startPoint = parcel.readByte() == 1;
        startRem = parcel.readByte() == 1;
        appendPoints = parcel.readByte() == 1;
        tariffClass = parcel.readByte() == 1;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof OrderFlags)) return false;

        OrderFlags that = (OrderFlags)o;

        if (addPrices != that.addPrices) return false;
        if (additionalPoints != that.additionalPoints) return false;
        if (addPricesAdditionalPrice != that.addPricesAdditionalPrice) return false;
        if (date != that.date) return false;
        if (endPoint != that.endPoint) return false;
        if (paymentMethod != that.paymentMethod) return false;
        if (rem != that.rem) return false;
        if (startPoint != that.startPoint) return false;
        if (startRem != that.startRem) return false;
        if (appendPoints != that.appendPoints) return false;
        return tariffClass == that.tariffClass;

    }

    @Override
    public int hashCode()
    {
        // Folds the flags into one int by multiplying by 31 before adding each bit, in the same
        // field order as equals. For example, with only appendPoints true the result is 1 after
        // its step and 31 after the tariffClass step; with only tariffClass true the result is 1.
        int result = (addPrices ? 1 : 0);
        result = 31 * result + (additionalPoints ? 1 : 0);
        result = 31 * result + (addPricesAdditionalPrice ? 1 : 0);
        result = 31 * result + (date ? 1 : 0);
        result = 31 * result + (endPoint ? 1 : 0);
        result = 31 * result + (paymentMethod ? 1 : 0);
        result = 31 * result + (rem ? 1 : 0);
        result = 31 * result + (startPoint ? 1 : 0);
        result = 31 * result + (startRem ? 1 : 0);
        result = 31 * result + (appendPoints ? 1 : 0);
        result = 31 * result + (tariffClass ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents()
    {
        // Zero because the parcel holds only plain bytes and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Writes one byte per flag, 1 for true and 0 for false, in the order the Parcel
        // constructor reads them back.
        parcel.writeByte((byte) (addPrices ? 1 : 0));
        parcel.writeByte((byte) (additionalPoints ? 1 : 0));
        parcel.writeByte((byte) (addPricesAdditionalPrice ? 1 : 0));
        parcel.writeByte((byte) (date ? 1 : 0));
        parcel.writeByte((byte) (endPoint ? 1 : 0));
        parcel.writeByte((byte) (paymentMethod ? 1 : 0));
        parcel.writeByte((byte) (rem ? 1 : 0));
        parcel.writeByte((byte) (startPoint ? 1 : 0));
        parcel.writeByte((byte) (startRem ? 1 : 0));
        parcel.writeByte((byte) (appendPoints ? 1 : 0));
        parcel.writeByte((byte) (tariffClass ? 1 : 0));
    }

    /**
     * Required by the Parcelable contract. Android calls createFromParcel to rebuild an instance
     * and newArray to allocate a typed array of the given size, whose slots start as null.
     */
    public static final Creator<OrderFlags> CREATOR = new Creator<OrderFlags>()
    {
        @Override
        public OrderFlags createFromParcel(Parcel in) {
            return new OrderFlags(in);
        }

        @Override
        public OrderFlags[] newArray(int size) {
            return new OrderFlags[size];
        }
    };
}
