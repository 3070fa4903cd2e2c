/*
 * Suspending contract for nearby drivers and address points, found either around a coordinate
 * within a radius or by text within a city. Callers must invoke these from a coroutine, and each
 * returns a full list.
 */
package com.priravik.priravik.interactor

import android.location.Location
import com.priravik.priravik.model.DriverPosition
import com.priravik.priravik.model.MapObject
import com.priravik.priravik.model.RoutePointResponse

interface AddressesInteractor {
    suspend fun getNearDrivers(location: Location?, types: IntArray?): List<DriverPosition>

    suspend fun getMapAddresses(
        lat: Double, lng: Double, radius: Int, mapObject: MapObject?, limit: Int?,
        type: IntArray?, textSearch: String?
    ): List<RoutePointResponse>

    suspend fun getTextAddresses(
        cityId: Int, query: String?, limit: Int?, singleResponse: Boolean, type: IntArray?,
        focus: String?
    ): List<RoutePointResponse>
}
