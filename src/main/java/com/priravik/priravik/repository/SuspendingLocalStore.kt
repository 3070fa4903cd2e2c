/*
 * Suspending storage for country templates, read one at a time by id or as a full list.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.model.Template

interface SuspendingLocalStore {
    suspend fun clearCountries()
    suspend fun saveCountries(countries: List<Template>)
    suspend fun getCountry(id: Int): Template?
    suspend fun getAllCountries(): List<Template>
}
