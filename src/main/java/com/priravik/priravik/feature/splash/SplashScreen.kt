/*
 * The activity builds one ImageView in code and lets the injected SplashPresenter decide what it
 * shows and what runs at start. Injection happens in initActivityComponent, which must have run by
 * the time super.onCreate returns, because onCreate reads splashAnimation right after. There are
 * two exits. handleExitFromSplash finishes at once. Otherwise openMain, posted on the image after
 * the custom splash delay, forwards the launch intent and finishes.
 */
package com.priravik.priravik.feature.splash

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.priravik.priravik.analytics.DialogHelper
import com.priravik.priravik.di.component.SplashInjector
import com.priravik.priravik.di.factory.SplashModule
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.model.CustomSplashSettings
import javax.inject.Inject

/**
 * Launcher screen: shows the splash image, starts tracking and the first location fix, reports the
 * install referrer once, then opens the main screen with the launch intent's data, or closes when
 * the presenter sends the user to login.
 */
class SplashScreen : BaseActivity(), SplashView {

    @Inject
    lateinit var splashAnimation: SplashPresenter

    @Inject
    lateinit var splashNavigator: DialogHelper

    private var splashComponent: SplashInjector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        splashNavigator.hideDialog()

        val image = ImageView(this)
        image.scaleType = ImageView.ScaleType.CENTER_INSIDE
        setContentView(image)

        // A Pair of image and settings. Null means the built-in resource and no delay.
        val customSplash = splashAnimation.getSplashImage()
        if (customSplash != null) {
            image.setImageBitmap(customSplash.first)
        } else {
            image.setImageResource(splashAnimation.getSplashResource())
        }

        if (splashAnimation.canStartTracking()) {
            TrackingService.start(applicationContext)
        }
        splashAnimation.receiveFirstLocation()
        // True while the install referrer has not been sent yet.
        if (splashAnimation.isAnalyticsDisabled()) {
            readInstallReferrer()
        }

        // The presenter has already opened the login screen.
        if (splashAnimation.handleExitFromSplash(intent)) {
            finish()
            return
        }

        val settings = customSplash?.second
        // Without custom settings the delay is 0, so openMain runs on the next pass of the main
        // loop.
        val delay = settings?.delay ?: 0L
        if (settings?.splashMode == CustomSplashSettings.SplashMode.TRANSLATE_TOP) {
            // The image slides from the centre to the top of the screen while the splash is shown.
            image.post {
                image.animate()
                    .translationY(-(image.height - (image.drawable?.intrinsicHeight ?: 0)) / 2f)
                    .setDuration(delay)
                    .start()
            }
        }
        image.postDelayed({ openMain() }, delay)
    }

    override fun initActivityComponent() {
        super.initActivityComponent()

        splashComponent = activityComponent?.splashComponent(SplashModule(this))
        splashComponent?.inject(this)
    }

    override fun onBackPressed() {
        splashNavigator.dismissDialog()
        super.onBackPressed()
    }

    private fun openMain() {
        // The delayed call can arrive after back was pressed or the activity finished. In that
        // case the main screen is not opened.
        if (isFinishing) return
        val main = Intent(this, MainActivityV2::class.java)
        // Data and extras are forwarded so the main screen sees the same launch data the splash
        // received.
        main.data = intent?.data
        intent?.extras?.let { main.putExtras(it) }
        startActivity(main)
        finish()
    }

    private fun readInstallReferrer() {
        val client = InstallReferrerClient.newBuilder(applicationContext).build()
        // Every setup result goes to the presenter, including failures; details are read only when
        // the result is OK.
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                // getInstallReferrer declares RemoteException; the presenter reports nothing
                // without details.
                val details = if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    runCatching { client.installReferrer }.getOrNull()
                } else {
                    null
                }
                splashAnimation.handleInstallReferrer(responseCode, details)
                // The connection is closed after the single read.
                client.endConnection()
            }

            // A dropped connection is ignored, and no retry is made.
            override fun onInstallReferrerServiceDisconnected() {
            }
        })
    }
}
