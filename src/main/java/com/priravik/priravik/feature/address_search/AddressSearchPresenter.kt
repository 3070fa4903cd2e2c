package com.priravik.priravik.feature.address_search

import android.location.Location
import com.rallevia.core.MapPos
import com.priravik.priravik.model.City
import com.priravik.priravik.model.DriverPosition
import com.priravik.priravik.model.MapObject
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.User

/**
 * Contract between the address search screen and its logic. The suspend members are called from
 * coroutines started by the activity.
 */
interface AddressSearchPresenter {
    fun isMapModeEnabled(): Boolean

    fun isHistoryLoaded(): Boolean

    fun isPickupSelected(): Boolean

    fun getZoomLevel(): Int

    fun getLocationProvider(): PlaceDetails

    fun setSelectedAddress(address: RoutePointResponse?)

    fun refresh()

    /**
     * Returns null when no current location is known; callers then skip moving the map.
     */
    suspend fun getCurrentLocation(): City?

    suspend fun loadNearDrivers(location: Location): List<DriverPosition>

    fun isLoading(): Boolean

    suspend fun searchAddresses(query: String?, countryOnly: Boolean, radius: Long): List<RoutePointResponse>

    fun getMapScale(): Float

    fun isAddressSelected(): Boolean

    fun isNetworkAvailable(): Boolean

    /**
     * Loads addresses at a map position for the given map object; flag may be null.
     */
    suspend fun loadAddressesAt(
        position: MapPos,
        objects: MapObject,
        flag: Int?,
        extra: Long
    ): List<RoutePointResponse>

    fun isOrderMode(): Boolean

    /**
     * Returns null when no location pair is available.
     */
    fun getLocationFlow(): Pair<User.Location2, Location>?

    fun isGetAddressesInProcess(flag: Boolean = false): Boolean

    fun isRouteVisible(): Boolean

    fun removeAddress(value: RoutePointResponse)

    fun clearRoute()

    fun isOrderCreating(): Boolean

    fun getAddressText(): String?

    fun getCurrentAddress(): RoutePointResponse?

    fun getAddressHistory(): ArrayList<RoutePointResponse>?
}
