/*
 * Holds an image URL and a list of coloured labels, filled from JSON and sent between components
 * as a Parcelable that writes the URL first and then the list.
 */
package com.priravik.priravik.model.ride;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.model.ColorLabel;
import com.priravik.priravik.utils.AppUtils;

import java.util.List;

public class PictureInfo implements Parcelable {
    @SerializedName("PictureUrl")
    public String pictureUrl;
    @SerializedName("PaintingPieces")
    public List<ColorLabel> paintingPieces;

    public PictureInfo(Parcel in) {
        pictureUrl = in.readString();
        // Reads the fields in the same order writeToParcel writes them. The ColorLabel class
        // loader lets the parcel resolve the class of the list elements while unmarshalling.
        paintingPieces = in.readArrayList(ColorLabel.class.getClassLoader());
    }

    public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
        @Override
        public PictureInfo createFromParcel(Parcel in) {
            return new PictureInfo(in);
        }

        @Override
        public PictureInfo[] newArray(int size) {
            return new PictureInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PictureInfo)) return false;

        PictureInfo that = (PictureInfo) o;

        // Null-safe URL comparison: two null URLs match, and a null URL never matches a non-null
        // one.
        if (pictureUrl != null ? !pictureUrl.equals(that.pictureUrl) : that.pictureUrl != null)
            return false;
        return AppUtils.areListsEqual(paintingPieces, that.paintingPieces);

    }

    @Override
    public int hashCode() {
        int result = pictureUrl != null ? pictureUrl.hashCode() : 0;
        // Combines the URL hash and the list's own hashCode with a factor of 31, using 0 for
        // either part when it is null.
        result = 31 * result + (paintingPieces != null ? paintingPieces.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(pictureUrl);
        parcel.writeList(paintingPieces);
    }
}
