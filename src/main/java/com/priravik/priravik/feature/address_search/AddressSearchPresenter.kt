/*
 * Lists what AddressSearchActivity reads from and asks of its presenter: state flags, the current
 * and selected address, and suspend loaders for addresses, searches, drivers and the current city.
 */
package com.priravik.priravik.feature.address_search

import android.location.Location
import com.rallevia.core.MapPos
import com.priravik.priravik.model.City
import com.priravik.priravik.model.DriverPosition
import com.priravik.priravik.model.MapObject
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.User

interface AddressSearchPresenter {
    val isMapModeEnabled: Boolean

    val isHistoryLoaded: Boolean

    val isPickupSelected: Boolean

    /**
     * The activity returns this value under the "point" result extra.
     */
    val zoomLevel: Int

    val locationProvider: PlaceDetails

    fun setSelectedAddress(address: RoutePointResponse?)

    fun refresh()

    /**
     * The activity centres the map on this city at zoom 12; null leaves the map where it is.
     */
    suspend fun getCurrentLocation(): City?

    suspend fun loadNearDrivers(location: Location?): List<DriverPosition>

    val isLoading: Boolean

    /**
     * The activity passes false and 350L and shows the returned list as suggestions.
     */
    suspend fun searchAddresses(query: String, countryOnly: Boolean, radius: Long): List<RoutePointResponse>

    val mapScale: Float

    val isAddressSelected: Boolean

    val isNetworkAvailable: Boolean

    /**
     * The activity passes the map centre, a null object and hexagon, and 350 or 0 as extra,
     * depending on whether the load is delayed.
     */
    suspend fun loadAddressesAt(
        position: MapPos,
        objects: MapObject?,
        flag: Int?,
        extra: Long
    ): List<RoutePointResponse>

    /**
     * Chooses between opening the main screen and returning a result in returnAddress.
     */
    val isOrderMode: Boolean

    /**
     * The session location paired with the active card's location; either may be null.
     */
    val locationFlow: Pair<User.Location?, Location?>

    fun isGetAddressesInProcess(flag: Boolean = false): Boolean

    fun isRouteVisible(): Boolean

    fun removeAddress(value: RoutePointResponse)

    fun clearRoute()

    val isOrderCreating: Boolean

    val addressText: String?

    val currentAddress: RoutePointResponse?

    val addressHistory: ArrayList<RoutePointResponse>?
}
