/*
 * Feed entry built on KeyValue: the inherited key serves as title and value as subtitle, with a
 * feedTime string from JSON added on top.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeedItem extends KeyValue {

    @SerializedName("feedTime")
    private String feedTime;

    public String getTitle() {
        return key;
    }

    public String getFeedTime() {
        return feedTime;
    }

    public String getSubtitle() {
        return value;
    }

    public static final Parcelable.Creator<FeedItem> CREATOR = new Parcelable.Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel source) {
            return new FeedItem(source);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        super.writeToParcel(paramParcel, paramInt);
        paramParcel.writeString(feedTime);
    }

    /**
     * Private, so outside code gets a FeedItem from a parcel only through CREATOR. It reads the
     * parent's fields before feedTime, matching writeToParcel.
     */
    private FeedItem(Parcel parcel) {
        super(parcel);
        feedTime = parcel.readString();
    }
}
