/*
 * Carries a promotion with its button, texts, pictures and an optional share block, filled by Gson
 * from JSON and passed between Android components as a Parcelable. The nullable id and the nested
 * share block each get a leading 1 or 0 flag. The creator must read the fields in exactly the
 * order writeToParcel writes them.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SharePromoResponseEx(
        @SerializedName("ButtonTitle")
        val buttonTitle: String?,
        @SerializedName("ButtonUrl")
        val buttonUrl: String?,
        @SerializedName("Description")
        val description: String?,
        @SerializedName("Id")
        val id: Int?,
        @SerializedName("Name")
        val name: String?,
        @SerializedName("Picture")
        val picture: String?,
        @SerializedName("PicturePreview")
        val picturePreview: String?,
        @SerializedName("SharePromo")
        val sharePromo: SharePromo?
) : Parcelable {
    /**
     * Share button text, share text and share URL, parcelled as three strings in that order.
     */
    data class SharePromo(
            @SerializedName("ShareButtonText")
            val shareButtonText: String?,
            @SerializedName("ShareText")
            val shareText: String?,
            @SerializedName("ShareUrl")
            val shareUrl: String?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(shareButtonText)
            writeString(shareText)
            writeString(shareUrl)
        }

        class SharePromoCreator : Parcelable.Creator<SharePromo> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                SharePromo(
                        readString(),
                        readString(),
                        readString()
                )
            }

            override fun newArray(size: Int): Array<SharePromo?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SharePromo> = SharePromoCreator()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(buttonTitle)
        writeString(buttonUrl)
        writeString(description)
        // A null id writes only 0, while an id of 5 writes 1 then 5, so the reader knows whether a
        // second int follows.
        if (id != null) {
            writeInt(1)
            writeInt(id)
        } else {
            writeInt(0)
        }

        writeString(name)
        writeString(picture)
        writeString(picturePreview)
        // The nested block is written inline after its flag, so the reader must call
        // SharePromo.CREATOR right after reading that flag to stay in step.
        if (sharePromo != null) {
            writeInt(1)
            sharePromo.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
    }

    class SharePromoResponseCreator : Parcelable.Creator<SharePromoResponseEx> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            SharePromoResponseEx(
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() != 0) readInt() else null,
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() != 0) SharePromo.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<SharePromoResponseEx?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SharePromoResponseEx> = SharePromoResponseCreator()
    }
}
