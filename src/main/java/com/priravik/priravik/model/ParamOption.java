/*
 * Describes one parameter option, with key, unit, value and an int type, read by Gson from
 * single-letter JSON keys and passed between Android components in a Parcel. The only constructor
 * shown rebuilds an option from a Parcel, and the other members are getters.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ParamOption implements Parcelable {

    /**
     * Integer constants for an option's state; unset takes the default int value 0.
     */
    public static class OptionState{
        public static int unset;
        public static int active = 1;
        public static int inactive = 2;

    }

    @SerializedName("k")
    private String key;

    @SerializedName("u")
    private String unit;

    @SerializedName("v")
    private String value;

    @SerializedName("t")
    private int type;

    /**
     * Reads key, value, type, unit in that order, which differs from the declaration order but
     * matches writeToParcel.
     */
    protected ParamOption(Parcel in) {
        key = in.readString();
        value = in.readString();
        type = in.readInt();
        unit = in.readString();
    }

    public static final Creator<ParamOption> CREATOR = new Creator<ParamOption>() {
        @Override
        public ParamOption createFromParcel(Parcel in) {
            return new ParamOption(in);
        }

        @Override
        public ParamOption[] newArray(int size) {
            return new ParamOption[size];
        }
    };

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }


    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be mirrored in the Parcel constructor, or fields will be
        // read into the wrong slots.
        dest.writeString(key);
        dest.writeString(this.value);
        dest.writeInt(type);
        dest.writeString(unit);
    }
}
