/*
 * Label data, a color string, font size, text and x/y position, read by Gson and carried across
 * Android components as a Parcelable. Equality compares all five fields and hashCode mixes the
 * same five, so equal labels hash alike.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ColorLabel implements Parcelable {

    @SerializedName("Color")
    public String color;

    @SerializedName("FontSize")
    public int fontSize;

    @SerializedName("Symbols")
    public String symbols;

    @SerializedName("X")
    public int x;

    @SerializedName("Y")
    public int y;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can equal a ColorLabel, unlike an exact class
        // check.
        if (!(o instanceof ColorLabel)) return false;

        ColorLabel that = (ColorLabel) o;

        if (x != that.x) return false;
        if (y != that.y) return false;
        if (fontSize != that.fontSize) return false;
        if (color != null ? !color.equals(that.color) : that.color != null) return false;
        return symbols != null ? symbols.equals(that.symbols) : that.symbols == null;

    }

    @Override
    public int hashCode() {
        // Starts from x and folds in y, color, symbols and fontSize with multiplier 31, counting a
        // null string as 0. For x=1, y=2, both strings null and fontSize 0 the steps give 1, 33,
        // 1023, 31713, 983103.
        int result = x;
        result = 31 * result + y;
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (symbols != null ? symbols.hashCode() : 0);
        result = 31 * result + fontSize;
        return result;
    }

    public static final Parcelable.Creator<ColorLabel> CREATOR = new Parcelable.Creator<ColorLabel>() {
        public ColorLabel createFromParcel(Parcel in) {
            return new ColorLabel(in);
        }

        public ColorLabel[] newArray(int size) {
            return new ColorLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        // The write order x, y, color, symbols, fontSize differs from the declaration order and
        // must match the read order in the Parcel constructor.
        paramParcel.writeInt(x);
        paramParcel.writeInt(y);
        paramParcel.writeString(color);
        paramParcel.writeString(symbols);
        paramParcel.writeInt(fontSize);
    }

    public ColorLabel(Parcel parcel) {
        x = parcel.readInt();
        y = parcel.readInt();
        color = parcel.readString();
        symbols = parcel.readString();
        fontSize = parcel.readInt();
    }

}
