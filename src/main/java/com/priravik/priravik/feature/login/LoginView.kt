/*
 * Event callbacks for a login flow: errors and exceptions, login results, profile loading, code
 * request, verification and expiry, retry, phone edits, and incoming intents.
 */
package com.priravik.priravik.feature.login

import android.content.Intent
import android.os.Bundle
import com.priravik.priravik.model.DefaultCard

interface LoginView {

    fun onLoginError()
    fun onLoginResult(view: AuthView, data: Bundle?)
    fun onProfileLoaded(card: DefaultCard?)
    fun onCodeRequested()
    fun onCodeVerified()
    fun onCodeExpired()
    fun onRetry()
    fun onPhoneChanged(phone: String)
    fun onException(throwable: Exception?)

    fun onIntentReceived(intent: Intent?)

}
