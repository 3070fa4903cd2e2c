/*
 * Resolves the user's country and city from lists held by the user-data repository, running most
 * lookups on the default dispatcher. Country lists pass through moveCurrentCountryFirst, which
 * pulls the entry matching the server MCC or the locale country code to the front, and the
 * reordered list is put into the memory store under a fixed key. City lookups search those lists
 * by id or place id, and getCityByAddress asks the server with coordinates when no local city
 * matches. saveCity writes a newly fetched location back to the stored user.
 */
package com.priravik.priravik.interactor

import android.content.Context
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.City
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.User
import com.priravik.priravik.repository.UserDataRepository
import com.priravik.priravik.utils.ApiUrlBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CityInteractorImpl(
    private val context: Context,
    private val authDataRepository: UserDataRepository,
    private val settingsInteractor: AppSettingsInteractor,
    private val serverApi: PriravikApi,
    private val memoryCache: DebugStore,
    private val debugSettings: DebugPreferencesProvider?
) : CityInteractor {

    override suspend fun getCurrentCountry(): Country? {
        return withContext(Dispatchers.Default) {
            // The lookup uses the saved location's city id against the list from getCountriesList,
            // not a fresh getCountries call.
            val location = authDataRepository.user.location
            CityInteractor.findCountryById(
                getCountriesList(),
                location.cityId
            )
        }
    }

    override suspend fun getCountries(): List<Country>? =
        withContext(Dispatchers.Default) {
            val countries = authDataRepository.getOrders()
            // A null list from getOrders passes through as null and leaves the "Countries" entry
            // untouched.
            countries?.let { moveCurrentCountryFirst(it) }?.also {
                memoryCache.put("Countries", it.toList()) }
        }

    /**
     * An empty or null result from getCountries(false) falls back to getCountries(true); the reordered
     * list is also stored under "CountriesInfo".
     */
    override suspend fun getCountriesInfo(): List<CountryInfo>?  =
        withContext(Dispatchers.Default) {
            (authDataRepository.getCountries(false).takeUnless { it.isNullOrEmpty() }
                ?: authDataRepository.getCountries(true))?.let {
                moveCurrentCountryFirst(it).also {
                    memoryCache.put("CountriesInfo", it.toList()) }
            }
        }

    override suspend fun getSelectedCity(): City? {
        return withContext(Dispatchers.Default) {
            getCityById(authDataRepository.user.location.cityId)
        }
    }

    override suspend fun getCityById(cityId: Int?): City? {
        return withContext(Dispatchers.Default) {
            // Each call goes through getCountries, so it rebuilds the reordered list and rewrites
            // the "Countries" entry.
            CityInteractor.findCityById(getCountries(), cityId)
        }
    }

    override suspend fun getCityByCoordinates(cityId: Int?, latitude: Double?, longitude: Double?) : City? {
        return withContext(Dispatchers.Default) {
            serverApi.getCity(cityId, latitude, longitude)
        }
    }

    override fun getCountryByMCC(userMcc: String?, countries: List<Country>?): Country? {
        if (countries == null) return null
        // MCC precedence is the explicit argument, then the saved location's MCC if not blank,
        // then the MCC from ApiUrlBuilder.
        val mcc = userMcc ?: authDataRepository.user.location.countryMCC?.takeIf { it.isNotBlank() }
            ?: ApiUrlBuilder(context, debugSettings?.getDebugPreferences()).mcc
        for (row in countries) {
            // Rows with a null or empty MCC never match, and the first matching row in list order
            // wins.
            if (!row.mcc.isNullOrEmpty() && row.mcc == mcc) {
                return row
            }
        }
        return null
    }

    override suspend fun saveCity(city: City) {
        withContext(Dispatchers.Default) {
            val user = authDataRepository.user
            // Saving a city whose name equals the current city title returns early, so nothing is
            // fetched or written.
            if (user.location.getCityTitle() == city.name) {
                return@withContext
            }
            // When fetchUser gives null the location is replaced by a default User.Location.
            user.location = authDataRepository.fetchUser(city.cityId) ?: User.Location()
            authDataRepository.setUser(user)
        }
    }

    override suspend fun getCityByAddress(address: RoutePointResponse): City? {
        // A city id of -1 is taken as no city set, so no address lookup happens.
        if (authDataRepository.user.location.cityId == -1) {
            return null
        }
        val addressCityId = address.cityId
        val currentCityId = authDataRepository.user.location.cityId
        // An address in the user's current city yields null, so callers only get a City when the
        // address is elsewhere.
        if (addressCityId == currentCityId) {
            return null
        }
        // The local place-id search runs first; the server is queried only when it returns null.
        return findCityByPlaceId(address.cityId) ?: getCityByCoordinates(
            address.cityId,
            address.latitude,
            address.longitude
        )
    }

    suspend fun findCityByPlaceId(placeId: Int?): City? {
        return withContext(Dispatchers.Default) {
            // Null and 0 are both treated as having no place.
            if (placeId == null || placeId == 0) {
                return@withContext null
            }
            val countries = getCountries()
            countries?.forEach { country ->
                country.cities.forEach { city ->
                    if (city.placeId == placeId) {
                        // This return leaves withContext with the first match, scanning countries
                        // and then cities in list order.
                        return@withContext city
                    }
                }
            }
            null
        }
    }

    override fun getPhoneFormatter() : PhoneFormatter {
        return authDataRepository.phoneInfo
    }

    // Moves the entry matching the server MCC (or, failing that, the locale country code) to the front.
    private fun <T> moveCurrentCountryFirst(list : List<T>) : List<T> {
        val newList = ArrayList<T>()
        // Working on a new list keeps the caller's list in its original order.
        newList.addAll(list)

        val serverMCC = ApiUrlBuilder(context, debugSettings?.getDebugPreferences()).mcc
        val locMcc = settingsInteractor.settings?.defaultLocale?.countryCode

        val currentCity =
            newList.find { element ->
                when {
                    // An empty or null server MCC disables the first pass, so only the locale pass
                    // can pick an entry.
                    serverMCC.isNullOrEmpty() -> false
                    element is Country -> { element.mcc == serverMCC }
                    element is CountryInfo -> { element.mcc == serverMCC }
                    else -> false
                }
            } ?: newList.find { element ->
                when {
                    // The fallback compares the locale code with countryCode on Country but with
                    // code on CountryInfo.
                    locMcc.isNullOrEmpty() -> false
                    element is Country -> {  element.countryCode == locMcc }
                    element is CountryInfo -> {  element.code == locMcc }
                    else -> false
                }
            }
        if (currentCity != null) {
            // The match is moved rather than duplicated; for [A, B, C] with C matching, the result
            // is [C, A, B].
            newList.remove(currentCity)
            newList.add(0, currentCity)
        }

        return newList
    }

    override suspend fun getCountriesList(): List<Country>? {
            // Unlike getCountries, this reads getCachedOrders and does not switch dispatcher, yet
            // it still rewrites the "Countries" entry.
            val countries = authDataRepository.getCachedOrders()
            return countries?.let { moveCurrentCountryFirst(it) }?.also { memoryCache.put("Countries", it.toList()) }

    }
}
