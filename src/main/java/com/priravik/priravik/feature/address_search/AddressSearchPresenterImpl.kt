/*
 * Backs an address search screen. init reads launch options from a Bundle or an Intent, and the
 * rest of the presenter serves text searches, map-position lookups and nearby-driver loads through
 * AddressesInteractor. Address results pass through filterAddresses, which drops matches of
 * neighbour route points and copies what is left into addressHistory. Text and map lookups share
 * textJob, so starting either one cancels whichever is pending; driver loads use mapJob the same
 * way. pointInfo holds the city and place that scope text searches: init may seed it, refresh
 * resets it and removeAddress overwrites it.
 */
package com.priravik.priravik.feature.address_search

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import com.rallevia.core.MapPos
import com.priravik.base.R
import com.priravik.priravik.interactor.AddressesInteractor
import com.priravik.priravik.interactor.AppSettingsInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.location.map.toLocation
import com.priravik.priravik.model.City
import com.priravik.priravik.model.DriverPosition
import com.priravik.priravik.model.MapObject
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AddressSearchPresenterImpl(
    private val context: Context?,
    private val authInteractor: AuthInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val addressesInteractor: AddressesInteractor,
    private val settingsInteractor: AppSettingsInteractor,
    private val cityInteractor: CityInteractor,
    addressSearchView: AddressSearchListener
) : Presenter<AddressSearchListener>(addressSearchView.asWeakReference(), addressSearchView), AddressSearchPresenter {

    private var showNearDrivers = false
    private var navigateToMain = false

    private var tariffIds: IntArray? = null
    private var poiCategory: String? = null

    /**
     * Stays -1 when no index is passed. zoomLevel returns it unchanged, so addressText shows
     * AddPoint for -1 and isHistoryLoaded matches neither card flag.
     */
    private var pointIndex = -1
    private var selectedAddressTitle = ""
    private var previousAddress: RoutePointResponse? = null
    private var neighbourAddresses = arrayListOf<RoutePointResponse>()
    /**
     * Null means the option was absent, which lets isHistoryLoaded fall back to the active card's
     * flags.
     */
    private var addressesListVisible: Boolean? = null

    /**
     * Shared by searchAddresses, loadAddressesAt and clearRoute, so a map lookup cancels a pending
     * text search and the reverse.
     */
    private var textJob: Job? = null
    private var mapJob: Job? = null

    private var pointInfo: PlaceDetails = PlaceDetails()

    override fun <V : ContextHost> init(host: V, args: Any?): Job {
        val extras = args as? Bundle
        val intent = args as? Intent
        // Each option is looked up in the Bundle first and then in the Intent. tariffIds ends up
        // as an empty array rather than null when neither holds it.
        tariffIds = extras?.getIntArray("extraTariffIds") ?: intent?.getIntArrayExtra("extraTariffIds") ?: intArrayOf()
        poiCategory = extras?.getString("extraPoiCategory") ?: intent?.getStringExtra("extraPoiCategory")
        navigateToMain = extras?.getBoolean("extraNavigateToMain", false)
            ?: intent?.getBooleanExtra("extraNavigateToMain", false) ?: false
        showNearDrivers = extras?.getBoolean("extraShowNearDrivers", false)
            ?: intent?.getBooleanExtra("extraShowNearDrivers", false) ?: false
        pointIndex = extras?.getInt("extraPointIndex", -1) ?: intent?.getIntExtra("extraPointIndex", -1) ?: -1
        selectedAddressTitle = extras?.getString("extraSelectedAddressTitle")
            ?: intent?.getStringExtra("extraSelectedAddressTitle") ?: ""
        previousAddress = extras?.getParcelable<RoutePointResponse>("extraPreviousAddress")
            ?: intent?.getParcelableExtra<RoutePointResponse>("extraPreviousAddress")
        neighbourAddresses = extras?.getParcelableArrayList<RoutePointResponse>("extraNeighbourAddresses")
            ?: intent?.getParcelableArrayListExtra<RoutePointResponse>("extraNeighbourAddresses") ?: arrayListOf()
        // Bundle.getBoolean yields false for a missing key, so a Bundle always gives a non-null
        // value. Only the Intent path can leave this null, when the extra is absent.
        addressesListVisible = extras?.getBoolean("extraAddressesListVisible", false)
            ?: intent?.takeIf { it.hasExtra("extraAddressesListVisible") }
                ?.getBooleanExtra("extraAddressesListVisible", false)

        // The previous address seeds the place details when it is an address point
        previousAddress
            ?.takeIf { it.isAddress == null || it.isAddress == 1 }
            ?.takeIf { it.cityId != null || it.cityId != authInteractor.currentSession.location.placeId }
            ?.let { address ->
                pointInfo = PlaceDetails(
                    address.cityId ?: authInteractor.currentSession.location.placeId,
                    address.placeName ?: "",
                    address.placeDescription ?: ""
                )
            }

        (host as? AddressSearchListener)?.dismiss()
        // Returns the base Presenter's jobHandle; no work is started here.
        return jobHandle
    }

    override val addressText: String
        get() = if (selectedAddressTitle.isNotEmpty()) {
            selectedAddressTitle
        } else {
            // Index 0 is the departure point, 1 the destination, and any other value, including
            // -1, is an added point.
            when (zoomLevel) {
                0 -> context?.getString(R.string.PointOfDeparture) ?: ""
                1 -> context?.getString(R.string.Destination) ?: ""
                else -> context?.getString(R.string.AddPoint) ?: ""
            }
        }

    override val isPickupSelected: Boolean
        get() = settingsInteractor.settings?.highlightMapObjects == true

    override val currentAddress: RoutePointResponse?
        get() = previousAddress

    override fun isGetAddressesInProcess(force: Boolean): Boolean {
        // Reports only whether the latest text or map lookup coroutine is still running.
        return textJob?.isActive ?: false
    }

    /**
     * Holds the last filtered result; filterAddresses replaces its contents on every lookup.
     */
    override val addressHistory = arrayListOf<RoutePointResponse>()

    /**
     * An explicit option wins. Otherwise the card's first-point flag applies at zoomLevel 0 and
     * its other-points flag above 0. With no card, or at -1, the result is false.
     */
    override val isHistoryLoaded: Boolean
        get() = (addressesListVisible ?: authInteractor.activeCard?.let { card ->
            (zoomLevel == 0 && card.addressesList4FirstPoint) ||
                    (zoomLevel > 0 && card.addressesList4OtherPoints)
        }) ?: false

    override val isMapModeEnabled: Boolean
        get() = settingsInteractor.settings?.nearMapObjectInCacheOnly ?: false

    override fun setSelectedAddress(address: RoutePointResponse?) {
        previousAddress = address
    }

    override fun refresh() {
        pointInfo = PlaceDetails()
    }

    /**
     * Returns the first city, across all countries, whose placeId equals pointInfo.id, or null
     * when none matches or no countries load.
     */
    override suspend fun getCurrentLocation(): City? {
        return cityInteractor.getCountries()
            ?.firstNotNullOfOrNull { country ->
                country.cities.firstOrNull { city -> city.placeId == locationProvider.id }
            }
    }

    /**
     * Runs on IO and stores its own Job after cancelling the previous driver load. A null location
     * returns an empty list without calling the interactor.
     */
    override suspend fun loadNearDrivers(location: Location?): List<DriverPosition> {
        return withContext(Dispatchers.IO) {
            mapJob?.cancel()
            mapJob  = coroutineContext[Job]
            if(location == null)
                arrayListOf()
            else {
                addressesInteractor.getNearDrivers(location, tariffIds)
            }
        }
    }

    override val isLoading: Boolean
        get() = showNearDrivers

    override suspend fun searchAddresses(
        text: String,
        isAddress: Boolean,
        debounce: Long
    ): List<RoutePointResponse> {
        // For example, calls at 0 ms and 100 ms with debounce 300: the first is cancelled during
        // its delay, so only the second sends a request, at about 400 ms.
        return withContext(Dispatchers.IO) {
            textJob?.cancel()
            textJob  = coroutineContext[Job]
            // Waiting here gives a newer call the chance to cancel this one before any request is
            // made.
            delay(debounce)
            filterAddresses(
                addressesInteractor.getTextAddresses(
                    pointInfo.id,
                    text,
                    null,
                    isAddress,
                    tariffIds,
                    poiCategory
                )
            )
        }
    }

    override val mapScale: Float
        get() = settingsInteractor.settings?.nearMapObjectRadius?.toFloat() ?: 0f

    override val isAddressSelected: Boolean
        get() = authInteractor.activeCard?.disableChangeHouseAndEntrance ?: false

    override val isNetworkAvailable: Boolean
        get() = authInteractor.isLoggedIn

    /**
     * Uses the same cancel-then-delay pattern as searchAddresses, with diameter as the delay. The
     * search radius is nearMapObjectRadius, truncated to an Int.
     */
    override suspend fun loadAddressesAt(
        mapPos: MapPos,
        mapObject: MapObject?,
        hexagon: Int?,
        diameter: Long
    ): List<RoutePointResponse> {
        return withContext(Dispatchers.IO) {
            textJob?.cancel()
            textJob  = coroutineContext[Job]
            delay(diameter)
            val location = mapPos.toLocation()
            filterAddresses(
                addressesInteractor.getMapAddresses(
                    location.latitude,
                    location.longitude,
                    mapScale.toInt(),
                    mapObject,
                    hexagon,
                    tariffIds,
                    poiCategory
                )
            )
        }
    }

    override fun isRouteVisible(): Boolean {
        // Takes the first tariff matching tariffIds and its route point at this screen's index. A
        // null anywhere along the chain gives false.
        val point = tariffsInteractor.getTariffsByIds(tariffIds?.toList())?.firstOrNull()?.routeMeta?.points?.get(zoomLevel)
        return point?.meetPointMeta?.isRequired == true
    }

    /**
     * Copies the point's city and place into pointInfo, using -1 for a missing city, so later text
     * searches are scoped to that point.
     */
    override fun removeAddress(point: RoutePointResponse) {
        pointInfo.id = point.cityId ?: -1
        pointInfo.name = point.placeName ?: ""
        pointInfo.description = point.placeDescription ?: ""
    }

    override fun clearRoute() {
        // Setting the field to null afterwards makes isGetAddressesInProcess return false until
        // the next lookup.
        textJob?.cancel()
        textJob = null
    }

    override val isOrderMode: Boolean
        get() = navigateToMain

    override val zoomLevel: Int
        get() = pointIndex

    override val isOrderCreating: Boolean
        get() = authInteractor.activeCard?.centerMapToAddress ?: false

    override val locationProvider: PlaceDetails
        get() = pointInfo

    override val locationFlow: Pair<User.Location?, Location?>
        get() {
            val currentSession = authInteractor.currentSession
            // Pairs the session location with the card's coordinates. If either coordinate is
            // exactly 0.0, the second value is null.
            return currentSession.location to authInteractor.activeCard?.let { card ->
                if (card.latitude != 0.0 && card.longitude != 0.0) {
                    Location("").apply {
                        latitude = card.latitude
                        longitude = card.longitude
                    }
                } else {
                    null
                }
            }
        }

    // Drops addresses that match one of the neighbour route points
    private fun filterAddresses(addresses: List<RoutePointResponse>): List<RoutePointResponse> {
        // Clearing first keeps stale entries from an earlier lookup out of addressHistory.
        addressHistory.clear()
        return mutableListOf<RoutePointResponse>().apply {
            addresses.forEach { address ->
                if (neighbourAddresses.isEmpty() || neighbourAddresses.none { address.isSameRoutePoint(it) }) {
                    add(address)
                }
            }
        }.also(addressHistory::addAll)
    }
}
