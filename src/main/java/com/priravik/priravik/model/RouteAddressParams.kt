/*
 * Carries a route's start and end address data, remarks, extra points and place ids, and renders
 * it in two forms. toMap gives request parameters and drops unset fields. toString builds a
 * key=value string joined by '&' that writes every key in a fixed order, passing each value
 * through AppUtils.toStringOrEmpty. All fields are optional, so either endpoint may be given by
 * quick id, street and house, coordinates or place id.
 */
package com.priravik.priravik.model

import androidx.collection.ArrayMap
import com.priravik.priravik.utils.AppUtils

data class RouteAddressParams(
    val startQuick: Int? = null,
    val startAddressName: String? = null,
    val startStreet: Int? = null,
    val startHouse: String? = null,
    val startLatitude: Double? = null,
    val startLongitude: Double? = null,
    val startRem: String? = null,
    val endQuick: Int? = null,
    val endAddressName: String? = null,
    val endStreet: Int? = null,
    val endHouse: String? = null,
    val endLatitude: Double? = null,
    val endLongitude: Double? = null,
    val endRem: String? = null,
    val additionalPoints: String? = null,
    val startPlaceId: Int? = null,
    val endPlaceId: Int? = null
) {

    fun toMap(): Map<String, Any?> {
        // Every key is put in regardless of its value; nulls are only removed at the end.
        val map = ArrayMap<String, Any?>()

        map["startQuick"] = startQuick
        map["startAddressName"] = startAddressName
        map["startStreet"] = startStreet
        map["startHouse"] = startHouse
        map["startLatitude"] = startLatitude
        map["startLongitude"] = startLongitude

        map["endQuick"] = endQuick
        map["endAddressName"] = endAddressName
        map["endStreet"] = endStreet
        map["endHouse"] = endHouse
        map["endLatitude"] = endLatitude
        map["endLongitude"] = endLongitude

        map["startRem"] = startRem
        map["endRem"] = endRem
        map["additionalPoints"] = additionalPoints
        map["startPlaceId"] = startPlaceId
        map["endPlaceId"] = endPlaceId

        // filterValues returns a new map holding only the set fields, so a fully empty route
        // yields an empty map.
        return map.filterValues { it != null }
    }

    override fun toString(): String {
        // Keys come out as the start fields, then the end fields, then remarks, extra points and
        // place ids. This order differs from the constructor's. Null values are handed to
        // AppUtils.toStringOrEmpty rather than skipped, so no key is omitted.
        return String.format(
            "%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
            "startQuick", AppUtils.toStringOrEmpty(startQuick),
            "startAddressName", AppUtils.toStringOrEmpty(startAddressName),
            "startStreet", AppUtils.toStringOrEmpty(startStreet),
            "startHouse", AppUtils.toStringOrEmpty(startHouse),
            "startLatitude", AppUtils.toStringOrEmpty(startLatitude),
            "startLongitude", AppUtils.toStringOrEmpty(startLongitude),
            "endQuick", AppUtils.toStringOrEmpty(endQuick),
            "endAddressName", AppUtils.toStringOrEmpty(endAddressName),
            "endStreet", AppUtils.toStringOrEmpty(endStreet),
            "endHouse", AppUtils.toStringOrEmpty(endHouse),
            "endLatitude", AppUtils.toStringOrEmpty(endLatitude),
            "endLongitude", AppUtils.toStringOrEmpty(endLongitude),
            "startRem", AppUtils.toStringOrEmpty(startRem),
            "endRem", AppUtils.toStringOrEmpty(endRem),
            "additionalPoints", AppUtils.toStringOrEmpty(additionalPoints),
            "startPlaceId", AppUtils.toStringOrEmpty(startPlaceId),
            "endPlaceId", AppUtils.toStringOrEmpty(endPlaceId)
        )
    }
}
