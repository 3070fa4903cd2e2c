/*
 * Holds the app's current settings object and builds country, city and phone-code lists from local
 * stores, an in-memory debug store, the server API and a bundled JSON asset. Construction loads
 * the stored settings, applies debug field overrides to them and publishes them to AppRuntime.
 * saveAppSettings and updateFlags later replace or clear that same field. getCountries falls back
 * from the server to the local source to the asset, and each path hands its result to the shared
 * PhoneFormatter. getOrders joins server cities with local country info and saves the result
 * locally.
 */
package com.priravik.priravik.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.cache.PictureViewController
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.feature.debug.FieldOverrides
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.User
import com.priravik.priravik.utils.ApiUrlBuilder
import com.priravik.priravik.utils.AppRuntime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

class AuthDataRepositoryImpl(
    private val context: Context,
    private val debugManagerWrapper: DebugPreferencesProvider,
    private val serverApi: PriravikApi,
    private val localDataSource: RideStorage,
    private val newLocalDataSource: LocalDataSource,
    private val memoryCache: DebugStore,
    private val userPreferencesCache: PictureViewController
) : UserDataRepository {

    /**
     * Settings in use, copied from authData in init, replaced by saveAppSettings and read by
     * getCurrentLocation and isLoggedIn.
     */
    private var currentAuthData: AppSettings?
    private val authData: AppSettings? = localDataSource.getActiveRide()

    /**
     * Applies debug field overrides to the held settings on every call, then returns them, or null
     * when none are held.
     */
    override fun getCurrentLocation(): AppSettings? {
        val data = currentAuthData
        FieldOverrides.applyOverrides(
            data,
            AppSettings::class.java,
            debugManagerWrapper.getDebugPreferences()?.getHelloFields()
        )
        if (data != null) {
            return data
        }
        return currentAuthData
    }

    private val phonesManager = PhoneFormatter(ApiUrlBuilder(context, debugManagerWrapper.getDebugPreferences()))
    private val gson = Gson()
    /**
     * Property initialisers above run first, so authData is already loaded from localDataSource
     * when it is copied here.
     */
    init {
        currentAuthData = authData
        // Debug settings may override fields of the stored auth data
        FieldOverrides.applyOverrides(
            currentAuthData,
            AppSettings::class.java,
            debugManagerWrapper.getDebugPreferences()?.getHelloFields()
        )
        // Publishes the overridden settings, or authData when they are null.
        AppRuntime.setSession(currentAuthData ?:authData)
    }

    override fun isLoggedIn(): Boolean {
        // True only when the user cache is active, settings exist and their success flag is set.
        return userPreferencesCache.isActive && getCurrentLocation() != null && getCurrentLocation()!!.success
    }

    override val phoneInfo: PhoneFormatter
        get() = phonesManager

    /**
     * Returns a copy of the cached user; the !! throws if no user has been stored.
     */
    override val user: User
        get() = userPreferencesCache.state!!.copy()

    override fun setUser(account: User?) {
        userPreferencesCache.state = account
    }

    /**
     * Clears stored settings and the runtime session first. clearCountries also empties the saved
     * country list, and resetAuth stops the user cache. The final saveAppSettings(null) clears the
     * field and puts null under "LOGIN".
     */
    override suspend fun updateFlags(resetAuth: Boolean, clearCountries: Boolean) {
        localDataSource.saveSettings(null)
        AppRuntime.setSession(null)
        if (clearCountries) {
            newLocalDataSource.saveRides(emptyList())
        }
        if (resetAuth) {
            clearAuthData()
        }
        saveAppSettings(null)
    }

    override suspend fun getCachedOrders(): List<Country>? {
        val countriesList = newLocalDataSource.getPendingRides()
        // An empty list becomes null, so callers treat null as nothing cached.
        return if (countriesList.isEmpty()) null else countriesList
    }

    /**
     * Drops both memory keys, empties the local lists and resets the phone formatter to no
     * countries.
     */
    override suspend fun clearOrdersCache() {
        memoryCache.remove("Countries")
        memoryCache.remove("CountriesInfo")
        newLocalDataSource.saveRides(emptyList())
        newLocalDataSource.removeRides(emptyList())
        phonesManager.updateCountryInfoList(emptyList())
    }

    override suspend fun getCountries(fromServer: Boolean): List<CountryInfo> = withContext(Dispatchers.IO) {
        val phones = mutableListOf<CountryInfo>()
        // With fromServer false, only locally stored country info is returned and published, with
        // no network call.
        if (!fromServer) {
            val orders = newLocalDataSource.getOrders()
            if (orders.isNotEmpty()) phones.addAll(orders)
            phonesManager.updateCountryInfoList(phones)
            return@withContext phones
        }
        val countries = serverApi.getCountries()
        // An empty server reply is treated like a null one, so control falls through to the local
        // source.
        var countriesList = if (countries?.isEmpty() == true) null else countries
        if (countriesList != null) {
            newLocalDataSource.removeRides(countriesList)
            phones.addAll(countriesList)
            val pendingRidesInCache = getCachedOrders()?.toMutableList()
            if (pendingRidesInCache?.isNotEmpty() == true) {
                // Each cached country gets the server entry whose code equals its countryCode
                // exactly, for example "FR" to "FR". The updated list is then saved back.
                countriesList.forEach { countryInfo ->
                    for (i in pendingRidesInCache.indices) {
                        val countryInCache = pendingRidesInCache[i]
                        if (countryInCache.countryCode == countryInfo.code) {
                            countryInCache.info = countryInfo
                            pendingRidesInCache[i] = countryInCache
                        }
                    }
                }
                newLocalDataSource.saveRides(pendingRidesInCache)
            }
            phonesManager.updateCountryInfoList(phones)
            return@withContext phones
        }
        // The recursive call with false returns only local data, so it cannot loop back to the
        // server.
        countriesList = getCountries(false)
        if (countriesList.isNotEmpty()) {
            phones.addAll(countriesList)
            phonesManager.updateCountryInfoList(phones)
            return@withContext phones
        }
        // Fall back to the country list bundled with the app
        var body = ""
        // Reads the asset line by line and concatenates the lines without separators. A read error
        // is printed and leaves body partly filled or empty.
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(context.resources.assets.open("countries_reserve.json")))
            var mLine: String?
            do {
                mLine = reader.readLine()
                if (mLine != null) {
                    body += mLine
                }
            } while (mLine != null)
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            reader?.close()
        }
        // A parse failure gives null, and then the phones list, still empty here, is published.
        val reserveCountriesInfo = try {
            gson.fromJson<List<CountryInfo>>(body, object : TypeToken<List<CountryInfo>>() {}.getType())
        } catch (e: Throwable) {
            null
        }
        if (reserveCountriesInfo == null) {
            phonesManager.updateCountryInfoList(phones)
            return@withContext phones
        }

        val filteredCountries = reserveCountriesInfo.toMutableList()
        val orders = ArrayList<CountryInfo>()
        // Keeps only reserve entries whose code matches a cached countryCode, ignoring case under
        // Locale.US, so "us" matches "US". The cached country's name is copied onto each match.
        getCachedOrders()?.forEach {
            filteredCountries.firstOrNull { countryInfo ->
                countryInfo.code?.lowercase(Locale.US) ==
                    it.countryCode?.lowercase(Locale.US)
            }?.let {
                countryInfo ->
                    countryInfo.name = it.name
                    orders.add(countryInfo)
            }
        }
        newLocalDataSource.removeRides(orders)
        phones.addAll(orders)
        phonesManager.updateCountryInfoList(phones)
        phones

    }

    /**
     * Walks every country's cities and returns a Location for the first city whose cityId matches.
     * Returns null when nothing matches or getOrders gives null.
     */
    override suspend fun fetchUser(cityId: Int?): User.Location? = withContext(Dispatchers.IO) {
        val cachedList = getOrders()
        cachedList?.forEach { country ->
            for (j in country.cities) {
                if (cityId == j.cityId) return@withContext User.Location(
                    country.name, country.mcc, j.name, j.cityId, j.placeId
                )
            }
        }
        null
    }

    override fun saveAppSettings(value: AppSettings?) {
        currentAuthData = value
        // The currency key is written only for non-null settings with a currency, so passing null
        // leaves any earlier "CURRENCY" entry in place.
        memoryCache.put("LOGIN", value)
        if (value != null) {
            value.currency?.let { memoryCache.put("CURRENCY", it) }
        }
        localDataSource.saveSettings(value)
    }

    fun clearAuthData() {
        userPreferencesCache.onStop()
    }

    override suspend fun clearUserData() {
        newLocalDataSource.clearAll()
    }

    override suspend fun getOrders(): List<Country>? = withContext(Dispatchers.IO) {
        // A non-empty local cache is returned before any server call.
        if (getCachedOrders() != null) return@withContext getCachedOrders()
        val cachedList = serverApi.getCities()?.toMutableList()
        // Uses local country info only, with fromServer false, to fill each server country whose
        // countryCode equals the info's code.
        val phones = getCountries(false)
        for (i in phones) {
            cachedList?.let {
                for (j in it.indices) {
                    val country = it[j]
                    if (country.countryCode == i.code) {
                        country.info = i
                        it[j] = country
                    }
                }
            }
        }
        // Returns null if the server returned no city list. Otherwise the joined list is saved and
        // returned.
        if (cachedList == null) {
            return@withContext null
        }
        newLocalDataSource.saveRides(cachedList)
        cachedList
    }
}
