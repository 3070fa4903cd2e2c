/*
 * Holds the current user's profile in memory behind SessionStore. It fetches the profile from
 * PriravikApi on the IO dispatcher and mirrors each assignment of profile into DebugStore.
 * Construction and logout reset it to a profile built from UserDataRepository's location object.
 * The field setters edit the held profile in place and skip null arguments.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.model.ProfileResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfileRepositoryImpl(val serverApi: PriravikApi,
                            val authDataRepository: UserDataRepository,
                            private val memoryCache: DebugStore) : SessionStore {

    private var profile: ProfileResponse? = null
        /**
         * Renamed on the JVM because a custom setter would otherwise clash with the setProfile
         * override below; every assignment, null included, is also put into memoryCache.
         */
        @JvmName("storeProfile") set(value) {
            field = value
            memoryCache.put("Profile", value)
        }

    override fun getProfile(): ProfileResponse? {
        return profile
    }

    override fun getUserName(): String? {
        return authDataRepository.user.phone
    }

    /**
     * Writes outward only: copies the fields onto the getCurrentLocation() object and leaves this
     * class's profile and cache untouched; a null argument or null location does nothing.
     */
    override fun setProfile(profile: ProfileResponse?) {
        if (profile != null) {
            authDataRepository.getCurrentLocation()?.surname = profile.surname
            authDataRepository.getCurrentLocation()?.name = profile.name
            authDataRepository.getCurrentLocation()?.patronymic = profile.patronymic
            authDataRepository.getCurrentLocation()?.birth = profile.birth
            authDataRepository.getCurrentLocation()?.email = profile.email
            authDataRepository.getCurrentLocation()?.emailSubscription = profile.emailSubscription
        }
    }

    override fun setNotificationsEnabled(notificationsEnabled: Boolean) {
        // Stored as 1 or 0; edits in place without reassigning profile, so the setter's cache put
        // does not run, and does nothing while profile is null.
        profile?.emailSubscription = if (notificationsEnabled) 1 else 0
    }

    override fun setName(name: String?) {
        if (name != null) {
            profile?.name = name
        }
    }

    override fun setPatronymic(patronymic: String?) {
        if (patronymic != null) {
            profile?.patronymic = patronymic
        }
    }

    override fun setSex(sex: String?) {
        if (sex != null) {
            profile?.sex = sex
        }
    }

    override fun setEmail(email: String?) {
        if (email != null) {
            profile?.email = email
        }
    }

    override fun setBirth(birth: String?) {
        if (birth != null) {
            profile?.birth = birth
        }
    }

    override fun setIdentityCard(identityCard: String?) {
        if (identityCard != null) {
            profile?.identityCard = identityCard
        }
    }

    override fun setSurname(surname: String?) {
        if (surname != null) {
            profile?.surname = surname
        }
    }

    /**
     * A null API result is still assigned and so clears profile; each hide flag is true only when
     * the location value is exactly 1, so 0 or a null location gives false.
     */
    override suspend fun getCurrentProfile(): ProfileResponse? {
        return withContext(Dispatchers.IO) {
            serverApi.getProfile()?.apply {
                hideSurname = authDataRepository.getCurrentLocation()?.hideSurname == 1
                hidePatronymic = authDataRepository.getCurrentLocation()?.hidePatronymic == 1
            }.also {
                profile = it
            }
        }
    }

    override fun logout() {
        // With a null location profile keeps its value; otherwise the setter caches the new
        // profile and the next line removes that entry again.
        authDataRepository.getCurrentLocation()?.let {
            profile = ProfileResponse(it)
            memoryCache.remove("Profile")
        }
    }

    override fun isLoggedIn(): Boolean {
        return authDataRepository.isLoggedIn()
    }

    /**
     * Must stay after the profile declaration, since initializers run in textual order and
     * profile's null initializer would otherwise overwrite what logout set.
     */
    init {
        logout()
    }
}
