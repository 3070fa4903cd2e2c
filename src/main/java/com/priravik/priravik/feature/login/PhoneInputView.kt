/*
 * Declares what a phone-entry screen must be able to show: suggestions, formatted phone lists,
 * loading, retry and progress states, messages with an error flag, a title, the country and
 * number, a hint, and clearing. showAuthState takes the same parameters, in the same order, as
 * NavigationListener.onAuthSuccess.
 */
package com.priravik.priravik.feature.login

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.CodeResponse
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.DefaultCard
import com.priravik.priravik.model.User

interface PhoneInputView : ContextHost {
    fun showSuggestions()
    fun showPhones(phoneFormatter: PhoneFormatter)
    fun showLoadingState()
    fun showAuthState(user: User?, countryInfo: CountryInfo?, phone: String?, code: String?, card: DefaultCard?, countries: List<DefaultCard>?, codeResponse: CodeResponse?)
    fun setContinueEnabled(enabled: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun showRetry()
    fun hidePhones()
    fun showPhoneMessage(message: String, errorText: Boolean)
    fun showPhoneTitle(text: String?)
    fun showMessage(text: String)
    fun hideSuggestions()
    fun showCountry(country: CountryInfo?)
    fun showPhoneNumber(phone: String)
    fun showPhoneHint()
    fun clearPhone()
}
