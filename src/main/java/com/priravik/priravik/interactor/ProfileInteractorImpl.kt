/*
 * Serves profile reads straight from SessionStore and writes each edited field back to it.
 * uploadProfile then sends the stored profile to PriravikApi and stores it again once the server
 * reports success. The save methods and the upload share state only through SessionStore, so an
 * upload carries just the values saved before it runs.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.ProfileResponse
import com.priravik.priravik.repository.SessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Adapts SessionStore and PriravikApi to PaymentInfoSource. Every suspend change runs its store
 * calls on Dispatchers.IO, so callers on the main thread are not blocked.
 */
class ProfileInteractorImpl(
    private val profileRepository: SessionStore,
    private val serverApi: PriravikApi
) : PaymentInfoSource {

    override fun getProfile(): ProfileResponse? {
        return profileRepository.getProfile()
    }

    override fun getPhoneNumber(): String {
        // A missing user name comes back as an empty string, so callers never receive null.
        return profileRepository.getUserName().orEmpty()
    }

    override fun logout() {
        profileRepository.logout()
    }

    override suspend fun fetchProfile(): ProfileResponse? {
        return withContext(Dispatchers.IO) {
            profileRepository.getCurrentProfile()
        }
    }

    override suspend fun saveSex(sex: String?) {
        withContext(Dispatchers.IO) {
            setLoading(true)
            profileRepository.setSex(sex)
        }
    }

    override fun isLoggedIn(): Boolean {
        return profileRepository.isLoggedIn()
    }

    fun setLoading(isLoading: Boolean) {
    }

    /**
     * The three setters run in this order, so if a later one throws, the earlier fields stay
     * written.
     */
    override suspend fun saveProfile(surname: String?, name: String?, patronymic: String?) {
        withContext(Dispatchers.IO) {
            setLoading(true)
            profileRepository.setSurname(surname)
            profileRepository.setName(name)
            profileRepository.setPatronymic(patronymic)
        }
    }

    override suspend fun saveEmail(email: String?) {
        withContext(Dispatchers.IO) {
            setLoading(true)
            profileRepository.setEmail(email)
        }
    }

    override suspend fun saveIdentityCard(identity: String?) {
        withContext(Dispatchers.IO) {
            setLoading(true)
            profileRepository.setIdentityCard(identity)
        }
    }

    /**
     * Returns null without a network call when no profile is stored, and otherwise returns the
     * server's reply as it is, successful or not.
     */
    override suspend fun uploadProfile(): ApiResponse? {
        return withContext(Dispatchers.IO) {
            setLoading(false)
            val profile = profileRepository.getProfile()
            var response: ApiResponse? = null
            if (profile != null) {
                response = serverApi.saveProfile(profile)
            }

            // Persist the current profile only after the server accepted it
            if (response != null && response.isSuccess) {
                // Reads the store again rather than reusing profile, so it writes whatever the
                // store holds at this point.
                profileRepository.setProfile(profileRepository.getProfile())
            }
            response
        }
    }

    override suspend fun setNotificationsEnabled(enabled: Boolean) {
        withContext(Dispatchers.IO) {
            setLoading(true)
            profileRepository.setNotificationsEnabled(enabled)
        }
    }

    /**
     * The birthday string is passed to setBirth unchanged, with no format check here.
     */
    override suspend fun saveBirthday(birthday: String?) {
        withContext(Dispatchers.IO) {
            setLoading(true)
            profileRepository.setBirth(birthday)
        }
    }
}
