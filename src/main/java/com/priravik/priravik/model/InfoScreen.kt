/*
 * Models a configurable information screen decoded by Gson from short server keys, with optional
 * buttons, a custom header and HTML content, and makes the whole tree parcelable. writeToParcel
 * and createFromParcel walk the fields in one fixed order, marking nullable numbers and nested
 * objects with a 1/0 flag. The nested CustomHeader and HtmlContent classes parcel their own
 * strings and are reached through their creators. getButtonById looks up one button from the
 * decoded list.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * This is a plain class, unlike the nested ones, so equality is by reference; title is the only
 * property that can be reassigned after construction.
 */
class InfoScreen(
    @SerializedName("showtype") val showType: Int = 0,
    @SerializedName("showcnt") val showCount: Int? = null,
    @SerializedName("btns") val buttons: List<ParamOption?>? = null,
    @SerializedName("ttl") var title: Int = 0,
    @SerializedName("dr") val drawerMode: Int = 0,
    @SerializedName("nm") val nameMode: Int = 0,
    @SerializedName("data") val data: String? = null,
    @SerializedName("header") val header: String? = null,
    @SerializedName("hosts") val hosts: List<String>? = null,
    @SerializedName("customheader") val customHeader: CustomHeader? = null,
    @SerializedName("htmlcontent") val htmlContent: HtmlContent? = null
) : Parcelable {

    companion object InfoScreenCreator : Parcelable.Creator<InfoScreen> {

        @JvmField
        val CREATOR: Parcelable.Creator<InfoScreen> = this

        override fun createFromParcel(source: Parcel) = InfoScreen(
            showType = source.readInt(),
            showCount = if (source.readInt() != 0) source.readInt() else null,
            buttons = if (source.readInt() != 0) {
                val size = source.readInt()
                val list = ArrayList<ParamOption?>(size)
                for (i in 0 until size) {
                    // writeParcelable and readParcelable record each element's class name and
                    // allow null elements, so a list like [button, null] survives; the class
                    // loader passed here must be able to load ParamOption.
                    list.add(source.readParcelable(InfoScreen::class.java.classLoader))
                }
                list
            } else {
                null
            },
            title = source.readInt(),
            drawerMode = source.readInt(),
            nameMode = source.readInt(),
            data = source.readString(),
            header = source.readString(),
            hosts = source.createStringArrayList(),
            customHeader = if (source.readInt() != 0) CustomHeader.CREATOR.createFromParcel(source)
            else null,
            htmlContent = if (source.readInt() != 0) HtmlContent.CREATOR.createFromParcel(source)
            else null
        )

        override fun newArray(size: Int) = arrayOfNulls<InfoScreen>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(showType)
        if (showCount != null) {
            dest.writeInt(1)
            dest.writeInt(showCount)
        } else {
            dest.writeInt(0)
        }
        // An empty buttons list writes 1 and 0 and returns as an empty list, not null.
        if (buttons != null) {
            dest.writeInt(1)
            dest.writeInt(buttons.size)
            for (button in buttons) {
                dest.writeParcelable(button, flags)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(title)
        dest.writeInt(drawerMode)
        dest.writeInt(nameMode)
        dest.writeString(data)
        dest.writeString(header)
        dest.writeStringList(hosts)
        if (customHeader != null) {
            dest.writeInt(1)
            customHeader.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (htmlContent != null) {
            dest.writeInt(1)
            htmlContent.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    /**
     * Matches on each button's type rather than on any id field and returns the first match; null
     * elements never match, and a null list or no match yields null.
     */
    fun getButtonById(id: Int): ParamOption? {
        return buttons?.firstOrNull { it?.type == id }
    }

    /**
     * All four header values are optional strings, parcelled as nullable strings in declaration
     * order.
     */
    data class CustomHeader(
        @SerializedName("imgurl") val imgUrl: String? = null,
        @SerializedName("icourl") val icoUrl: String? = null,
        @SerializedName("bgcolor") val bgColor: String? = null,
        @SerializedName("text") val text: String? = null
    ) : Parcelable {

        companion object CustomHeaderCreator : Parcelable.Creator<CustomHeader> {

            @JvmField
            val CREATOR: Parcelable.Creator<CustomHeader> = this

            override fun createFromParcel(source: Parcel) = CustomHeader(
                imgUrl = source.readString(),
                icoUrl = source.readString(),
                bgColor = source.readString(),
                text = source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<CustomHeader>(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(imgUrl)
            dest.writeString(icoUrl)
            dest.writeString(bgColor)
            dest.writeString(text)
        }
    }

    /**
     * In the creator below, the named argument source = refers to this property while
     * source.readString() refers to the Parcel parameter, so content and source are two
     * consecutive strings.
     */
    data class HtmlContent(
        @SerializedName("content") val content: String? = null,
        @SerializedName("source") val source: String? = null
    ) : Parcelable {

        companion object HtmlContentCreator : Parcelable.Creator<HtmlContent> {

            @JvmField
            val CREATOR: Parcelable.Creator<HtmlContent> = this

            override fun createFromParcel(source: Parcel) = HtmlContent(
                content = source.readString(),
                source = source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<HtmlContent>(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(content)
            dest.writeString(source)
        }
    }
}
