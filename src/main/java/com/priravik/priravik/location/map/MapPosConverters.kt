/*
 * Extension functions convert the map library's MapPos values and vectors to Android Location,
 * LatLng or plain lists and back, with MapUtils doing each coordinate conversion.
 */
package com.priravik.priravik.location.map

import android.location.Location
import com.rallevia.core.MapPos
import com.rallevia.core.MapPosVector

fun MapPosVector.toLatLngList(): List<LatLng> {
    return this.toMapPosList()
        .map { mapPos ->
            LatLng.fromLocation(MapUtils.toWgs84(mapPos))
        }
}

fun MapPosVector.toMapPosList(): List<MapPos> {
    val list = mutableListOf<MapPos>()
    // The native size is narrowed to Int for indexing, and each element is copied into a new list
    // in index order.
    for (i in 0 until this.size().toInt()) {
        list.add(this.get(i))
    }
    return list
}

fun MapPos.toLocation(): Location {
    return MapUtils.toWgs84(this)
}

fun Location.toMapPos(): MapPos {
    return MapUtils.locationToMapPos(this)
}
