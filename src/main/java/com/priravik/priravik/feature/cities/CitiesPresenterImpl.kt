/*
 * Sets up the cities screen from an Intent and fills a CitiesView with either a country-info list
 * or a country list. init reads four flags and a phone code, then shows the in-memory cached list
 * if it is present and non-empty, or else loads it in a coroutine on the main dispatcher. After
 * jobHandle completes, a second coroutine looks up the last known location and pushes the matching
 * city id to the view. The fields are set by init and read by the getters and both show helpers,
 * so the getters report defaults until init has run.
 */
package com.priravik.priravik.feature.cities

import android.content.Intent
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.locationcenter.LocationCenterApi
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.CountryInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CitiesPresenterImpl(
        private val cityInteractor: CityInteractor,
        private val authInteractor: AuthInteractor,
        private val memoryCache: DebugStore,
        private val locationCenter: LocationCenterApi,
        view: CitiesView
) : Presenter<CitiesView>(view.asWeakReference(), view), CitiesPresenter {

    override fun getSelectedCityId(): Int? = currentCityId
    private var currentCityId: Int = 0
    private var denyClose: Boolean = false
    private var onlyCountries: Boolean = false
    private var disableAnalytics: Boolean = false
    private var countryPhoneCode: String? = null

    override fun isAnalyticsDisabled(): Boolean = disableAnalytics
    override fun isOnlyCountries(): Boolean = onlyCountries
    override fun isDenyClose(): Boolean = denyClose

    /**
     * If arg is not an Intent, all flags stay false and countryPhoneCode becomes an empty string,
     * so filtered countries keep their incoming order.
     */
    override fun <V : ContextHost> init(view: V, arg: Any?): Job {
        val intent = arg as? Intent
        denyClose = intent?.getBooleanExtra("denyClose", false) ?: false
        onlyCountries = intent?.getBooleanExtra("onlyCountries", false) ?: false
        disableAnalytics = intent?.getBooleanExtra("disableAnalytics", false) ?: false
        countryPhoneCode = intent?.getStringExtra("countryPhoneCode") ?: ""

        (view as? CitiesView)?.let {
            if (onlyCountries) {
                // The cast is unchecked, so a missing entry or a non-list value gives null, and
                // null leads to the fetch branch.
                val cachedCountriesInfo = memoryCache.get("CountriesInfo") as? List<CountryInfo>

                when {
                    // A cached empty list is treated like a missing one and triggers a fresh load.
                    cachedCountriesInfo?.isNotEmpty() == true -> {
                        it.setLoading(false)
                        showFilteredCountries(cachedCountriesInfo, it)
                    }
                    else -> {
                        job = scope.launch(Dispatchers.Main) {
                            val countriesInfo = cityInteractor.getCountriesInfo()

                            // The result goes through runWithView rather than the captured `it`.
                            runWithView { innerView ->
                                innerView.setLoading(true)
                                showFilteredCountries(countriesInfo, innerView)
                            }
                        }
                    }
                }
            } else {
                val cachedCountries = memoryCache.get("Countries") as? List<Country>
                when {
                    cachedCountries?.isNotEmpty() == true -> {
                        it.setLoading(false)
                        showCountries(cachedCountries, it)
                    }
                    else -> {
                        job = scope.launch(Dispatchers.Main) {
                            val countries = cityInteractor.getCountries()

                            runWithView { innerView ->
                                innerView.setLoading(true)
                                showCountries(countries, innerView)
                            }
                        }
                    }
                }
            }
        }

        // The location lookup is chained after jobHandle completes, so it starts only once that
        // handle has finished.
        jobHandle
            .invokeOnCompletion {
                scope.launch(Dispatchers.Main) {
                    // With no last location, currentCityId keeps whatever value showCountries set.
                    val location = locationCenter.getLastLocation() ?: return@launch
                    val city = cityInteractor.getCityByCoordinates(null, location.latitude, location.longitude)
                    // When no city matches the coordinates, 0 is stored and sent to the view.
                    currentCityId = city?.cityId ?: 0

                    runWithView {
                        it.setSelectedCityId(currentCityId)
                    }
                }
            }

        return jobHandle
    }

    /**
     * A null or empty list reports an error. Otherwise the MCC match is selected first, then a
     * lone country, and if neither applies the view is told there are no countries.
     */
    private fun showCountries(countries: List<Country>?, view: CitiesView) {
        when {
            countries?.isNotEmpty() == true -> {
                view.setCountries(countries as MutableList<Country>)

                val foundCity = cityInteractor.getCountryByMCC(countries = countries)
                currentCityId = authInteractor.authAttempts

                when {
                    foundCity != null -> {
                        view.selectCountry(foundCity, onlyCountries, denyClose, cityId = currentCityId)
                    }
                    // For example, a single-country list with no MCC match still selects that one
                    // country.
                    countries.size == 1 -> {
                        view.selectCountry(countries[0], onlyCountries, denyClose, cityId = currentCityId)
                    }
                    else -> {
                        view.showNoCountries()
                    }
                }
            }
            else -> {
                view.onError()
            }
        }
        // This runs on every path, the error path included.
        view.setSelectedCityId(currentCityId)
    }

    /**
     * Only null reports an error here. An empty list is passed on to the view, unlike in
     * showCountries.
     */
    private fun showFilteredCountries(countries: List<CountryInfo>?, view: CitiesView) {
        when {
            countries != null -> {
                // Without a phone code the list is shown in its original order.
                when (countryPhoneCode) {
                    null, "" -> {
                        view.showFilteredCountries(countries)
                    }
                    else -> {
                        // Countries with a phone format matching the requested code go first
                        val sorted = mutableListOf<CountryInfo>()
                        // The insertion point advances after each match, so matches keep their
                        // relative order ahead of the rest. With [A, B, C] where A and C match,
                        // the result is [A, C, B].
                        var sortedIndex = 0
                        countries.forEach { countryInfo ->
                            when {
                                // A country with null phoneFormats counts as a non-match.
                                countryInfo.phoneFormats?.firstOrNull { phoneFormat ->
                                    phoneFormat.prefix == countryPhoneCode
                                } != null -> {
                                    sorted.add(sortedIndex++, countryInfo)
                                }
                                else -> {
                                    sorted.add(countryInfo)
                                }
                            }
                        }

                        view.showFilteredCountries(sorted)
                    }
                }
            }
            else -> {
                view.onError()
            }
        }
        view.setSelectedCityId(currentCityId)
    }

}
