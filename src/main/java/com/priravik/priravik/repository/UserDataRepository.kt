/*
 * Contract for user data: the user and login state, stored AppSettings, country lists, orders with
 * a cached variant and a call to clear that cache, phone formatting, and flag updates.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.User
import com.priravik.priravik.data.config.AppSettings

interface UserDataRepository {

    suspend fun clearUserData()
    suspend fun getCountries(clientOnly: Boolean): List<CountryInfo>
    val phoneInfo: PhoneFormatter

    fun getCurrentLocation(): AppSettings?
    fun isLoggedIn(): Boolean
    val user: User
    suspend fun fetchUser(favorites: Int?): User.Location?
    fun saveAppSettings(settings: AppSettings?)
    suspend fun getCachedOrders(): List<Country>?
    suspend fun getOrders(): List<Country>?
    suspend fun clearOrdersCache()
    fun setUser(user: User?)

    suspend fun updateFlags(arg: Boolean, isFinished: Boolean)
}
