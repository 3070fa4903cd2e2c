/*
 * Connects phone entry to Google Play services credential storage: phone submission, saving, and
 * Credential retrieval, with retrieval as a suspend call.
 */
package com.priravik.priravik.feature.login

import android.os.Bundle
import com.google.android.gms.auth.api.credentials.Credential
import com.priravik.priravik.model.CountryInfo

interface SmartLockHandler {
    val countryInfo: CountryInfo?

    fun onPhoneSubmitted(view: PhoneInputView, phone: String)
    fun onCredentialsSaved(user: String, password: String?)
    fun onCredentialRetrieved(credential: Credential)
    suspend fun retrieveCredential(savedInstanceState: Bundle?)
}
