/*
 * Declares the calls the profile presenter makes on its screen: setters for profile fields,
 * loading and hint toggles, save results and opening emergency phones.
 */
package com.priravik.priravik.feature.profile

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.feature.core.ContextHost

interface ProfileFragmentView : ContextHost {
    fun showSaveResult(response: ApiResponse)
    fun finishLoading()

    fun setName(name: String?)
    fun setCity(phone: String?, city: PhoneFormatter)

    fun setIdentityCard(email: String?, flag: Boolean?, name: Boolean)

    fun showEmergencyPhones()

    fun setEmail(birth: String?, name: Boolean)

    fun showEmailHint(name: Boolean)
    fun setSex(identityCard: String?)

    fun hideEmailHint()
    fun setFio(sex: String?, sexName: String?, name: Boolean)
    fun setEmailSubscription(isEnabled: Boolean)
    /**
     * The second flag defaults to false, and only init's first load passes true.
     */
    fun loadingPanel(isLoading: Boolean, tag: Boolean = false)
}
