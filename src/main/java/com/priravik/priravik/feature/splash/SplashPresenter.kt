/*
 * Splash screen logic: tracking eligibility, exit handling for login intents, install-referrer
 * analytics, splash artwork choice and first location capture.
 */
package com.priravik.priravik.feature.splash

import android.content.Intent
import android.graphics.Bitmap
import com.android.installreferrer.api.ReferrerDetails
import com.priravik.priravik.model.CustomSplashSettings

interface SplashPresenter {
    fun canStartTracking(): Boolean
    fun handleExitFromSplash(intent: Intent?): Boolean
    /**
     * Both defaults let a caller report a referrer result without a response code or details.
     */
    fun handleInstallReferrer(responseCode: Int = -1, details: ReferrerDetails? = null)

    fun getSplashResource(): Int

    fun isAnalyticsDisabled(): Boolean

    fun receiveFirstLocation()

    fun getSplashImage(): Pair<Bitmap, CustomSplashSettings?>?
}
