/*
 * Display calls the cities presenter makes to show countries, selection, errors and loading.
 */
package com.priravik.priravik.feature.cities

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.CountryInfo

interface CitiesView : ContextHost {
    fun setCountries(countries: MutableList<Country>)
    /**
     * The presenter passes its onlyCountries flag as restrictAutoSwitching. It never passes
     * hasCityNav, so hasCityNav stays true, and cityId falls back to 0 when it is omitted.
     */
    fun selectCountry(country: Country,
                      restrictAutoSwitching: Boolean,
                      denyClose: Boolean,
                      hasCityNav: Boolean = true,
                      cityId: Int? = 0)

    fun showFilteredCountries(countriesInfo: List<CountryInfo>)
    fun showNoCountries()
    fun setSelectedCityId(cityId: Int)
    fun setLoading(loading: Boolean)
}
