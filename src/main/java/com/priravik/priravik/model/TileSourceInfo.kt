/*
 * Tile source settings from the server, mapped by Gson and passable as a Parcelable: a URL
 * template, zoom limits, tile size, a tiles version and a style URL. The parcel format is a fixed
 * sequence that writeToParcel writes and the creator reads back in the same order, with a 0/1 flag
 * in front of the one nullable Int. Equality and hashing cover every field, including the private
 * id and tile size.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TileSourceInfo(
    @SerializedName("ID") private val tileSourceId: Long,
    @SerializedName("SourceUriTemplate") val urlTemplate: String?,
    @field:SerializedName("MaxRenderingZoom") val maxRenderingZoom: Int?,
    @SerializedName("MaxZoom") val maxZoom: Int,
    @SerializedName("MinZoom") val minZoom: Int,
    @SerializedName("TileSize") private val tileSize: Int,
    @SerializedName("TilesVersion") val tilesVersion: Long,
    @SerializedName("MapStyleUrl") val mapStyleUrl: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TileSourceInfo) return false

        if (tileSourceId != other.tileSourceId) return false
        if (urlTemplate != other.urlTemplate) return false
        if (maxRenderingZoom != other.maxRenderingZoom) return false
        if (maxZoom != other.maxZoom) return false
        if (minZoom != other.minZoom) return false
        if (tileSize != other.tileSize) return false
        if (tilesVersion != other.tilesVersion) return false
        if (mapStyleUrl != other.mapStyleUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tileSourceId.hashCode()
        result = 31 * result + (urlTemplate?.hashCode() ?: 0)
        result = 31 * result + (maxRenderingZoom?.hashCode() ?: 0)
        // Non-null Int fields are added directly, since an Int is its own hash.
        result = 31 * result + maxZoom
        result = 31 * result + minZoom
        result = 31 * result + tileSize
        result = 31 * result + tilesVersion.hashCode()
        result = 31 * result + mapStyleUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "TileSourceInfo(id=$tileSourceId, urlTemplate=$urlTemplate, maxRenderingZoom=$maxRenderingZoom, maxZoom=$maxZoom, minZoom=$minZoom, tileSize=$tileSize, tilesVersion=$tilesVersion, mapStyleUrl=$mapStyleUrl)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(tileSourceId)
        // writeString accepts null, so the nullable template needs no flag of its own.
        dest.writeString(urlTemplate)
        // Writes flag 1 and then the value, or only 0, so the reader knows whether a second Int
        // follows; for example, zoom 18 is written as 1, 18 and null as just 0.
        if (maxRenderingZoom != null) {
            dest.writeInt(1)
            dest.writeInt(maxRenderingZoom)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(maxZoom)
        dest.writeInt(minZoom)
        dest.writeInt(tileSize)
        dest.writeLong(tilesVersion)
        dest.writeString(mapStyleUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TileSourceInfo> = TileSourceInfoCreator()
    }

    class TileSourceInfoCreator : Parcelable.Creator<TileSourceInfo> {
        override fun newArray(size: Int): Array<out TileSourceInfo?> = arrayOfNulls(size)

        /**
         * Reads in the write order: the flag Int is read first, and only a non-zero flag reads the
         * zoom value, which keeps every later read aligned.
         */
        override fun createFromParcel(source: Parcel): TileSourceInfo = TileSourceInfo(
            source.readLong(),
            source.readString(),
            source.readInt().takeIf { it != 0 }?.let { source.readInt() },
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readLong(),
            source.readString()!!
        )
    }
}
