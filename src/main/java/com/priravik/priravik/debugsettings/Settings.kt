/*
 * Gson-mapped settings in which every field is nullable, so a key missing from the JSON leaves its
 * field null.
 */
package com.priravik.priravik.debugsettings

import com.google.gson.annotations.SerializedName

/**
 * Property names do not always match their keys: suggestAddressParams is read from
 * "FirstAddressParams".
 */
data class Settings(
    @SerializedName("DefaultLocale")
    var defaultLocale: Locale? = null,
    @SerializedName("Locales")
    var locales: List<Locale>? = null,
    @SerializedName("MarkerGravityRadius")
    var markerGravityRadius: Int? = null,
    @SerializedName("HighlightMapObjects")
    var highlightMapObjects: Boolean? = null,
    @SerializedName("FirstAddressParams")
    var suggestAddressParams: SuggestAddressParams? = null,
    @SerializedName("NearMapObjectRadius")
    var nearMapObjectRadius: Int? = null,
    @SerializedName("NearMapObjectInCacheOnly")
    var nearMapObjectInCacheOnly: Boolean? = null,
    @SerializedName("ShareMessage")
    var shareMessage: String? = null,
    @SerializedName("ArrivalDriverTimeLimit")
    var arrivalDriverTimeLimit: Int? = null
)
