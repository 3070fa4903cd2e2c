/*
 * Category record with a list of OptionItem services, read by Gson and passed as a Parcelable.
 * clone builds a new list and fills it with a clone of each item from OptionItem.clone, so the
 * copy does not share the list with its source.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceCategory implements Parcelable {
    @SerializedName("ID")
    public int id;
    @SerializedName("Name")
    public String name;
    @SerializedName("Description")
    public String description;
    @SerializedName("IsDefault")
    public int isDefault;

    @SerializedName("Services")
    public ArrayList<OptionItem> services;

    /**
     * Does not call super.clone. The int fields are copied as values and the strings by reference,
     * and a null services list stays null in the copy.
     */
    public ServiceCategory clone() {
        ServiceCategory result = new ServiceCategory();
        result.id = this.id;
        result.name = this.name;
        result.description = this.description;
        result.isDefault = this.isDefault;

        if (this.services != null) {
            result.services = new ArrayList<>();
            for (OptionItem o : this.services) {
                result.services.add(o.clone());
            }
        }
        return result;
    }

    public ServiceCategory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        paramParcel.writeInt(id);
        paramParcel.writeString(name);
        paramParcel.writeString(description);
        paramParcel.writeInt(isDefault);

        // writeList records each element with its type, so reading back needs a class loader that
        // can find OptionItem.
        paramParcel.writeList(services);
    }

    public static final Parcelable.Creator<ServiceCategory> CREATOR = new Parcelable.Creator<ServiceCategory>() {
        public ServiceCategory createFromParcel(Parcel in) {
            return new ServiceCategory(in);
        }

        public ServiceCategory[] newArray(int size) {
            return new ServiceCategory[size];
        }
    };

    public ServiceCategory(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        description = parcel.readString();
        isDefault = parcel.readInt();
        // Must stay last to match writeToParcel; OptionItem's class loader lets the parcel rebuild
        // the list elements.
        services = parcel.readArrayList(OptionItem.class.getClassLoader());
    }
}
