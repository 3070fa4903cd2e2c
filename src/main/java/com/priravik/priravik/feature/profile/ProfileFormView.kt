package com.priravik.priravik.feature.profile

import com.priravik.priravik.model.ProfileResponse

/**
 * The profile screen's presenter: loads the profile and saves each field the user changes.
 */
interface ProfileFormView {
    fun openEmergencyPhones()
    fun saveSex(sex: String)
    fun saveEmail(email: String?)
    fun saveIdentityCard(identityCard: String?)
    fun saveBirthday(birthday: String?)
    fun saveName(lastName: String?, firstName: String?, middleName: String?)
    fun setNotificationsEnabled(enabled: Boolean)
    fun loadProfile()
    /**
     * Returns the stored profile.
     */
    fun getProfile(): ProfileResponse?
}
