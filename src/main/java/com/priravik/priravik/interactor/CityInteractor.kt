package com.priravik.priravik.interactor

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.City
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.RoutePointResponse

interface CityInteractor {

    suspend fun getSelectedCity(): City?

    suspend fun getCurrentCountry(): Country?

    suspend fun getCityById(id: Int?): City?

    suspend fun getCityByCoordinates(cityId: Int?, latitude: Double?, longitude: Double?): City?

    suspend fun getCountriesList(): List<Country>?

    suspend fun getCountries(): List<Country>?

    suspend fun getCountriesInfo(): List<CountryInfo>?

    suspend fun getCityByAddress(address: RoutePointResponse): City?

    suspend fun saveCity(city: City)

    fun getPhoneFormatter(): PhoneFormatter

    fun getCountryByMCC(mcc: String? = null, countries: List<Country>?): Country?

    /**
     * This is a special class for searching GeoEntities such as [City] or [Country]
     * in various ways
     */
    companion object Finder {

        /**
         * Get [Country] by id. id is must be: `id != null && id !=0`
         *
         * @param list countries list. If null object will return also null value
         * @param id country id
         * @return [Country] by `id` within [list]
         * @return null if [list] is null, `id` is invalid or `list` has not `id` value
         */
        fun findCountryById(list: List<Country>?, id: Int?): Country? {
            // Matches the country whose cities include a city with this id; the first such country
            // in list order wins.
            return if (id != null && id != 0 && list != null) {
                list.find { country -> country.cities.any { city -> city.cityId == id } }
            } else {
                null
            }
        }

        /**
         * Get [City] by id. id is must be: `id != null && id !=0`
         *
         * @param list countries list. If null object will return also null value
         * @param id city id
         * @return [City] by `id` within [list]
         * @return null if [list] is null, `id` is invalid or `list` has not `id` value
         */
        fun findCityById(list: List<Country>?, id: Int?): City? {
            return if (id != null && id != 0 && list != null) {
                // Cities of all countries are searched in list order, and the first with this id
                // is returned even if ids repeat across countries.
                list.flatMap { it.cities }.firstOrNull { it.cityId == id }
            } else {
                null
            }
        }
    }
}
