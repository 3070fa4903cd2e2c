/*
 * Carries splash screen settings read from JSON: a logo URL, a raw integer mode and a delay.
 */
package com.priravik.priravik.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class CustomSplashSettings(
        @SerializedName("logoUrl") val logoUrl: String? = null,
        @SerializedName("mode") private val mode: Int? = null,
        @SerializedName("delay") val delay: Long? = null,
) : Parcelable {
    /**
     * Only a mode of exactly 1 gives TRANSLATE_TOP. Null, 0, 2 or any other value gives DEFAULT.
     */
    val splashMode: SplashMode
        get() = mode?.let { if (it == 1) SplashMode.TRANSLATE_TOP else SplashMode.DEFAULT } ?: SplashMode.DEFAULT

    enum class SplashMode {
        DEFAULT, TRANSLATE_TOP
    }
}
