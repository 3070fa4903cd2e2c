/*
 * Declares one injection entry point for a SplashScreen, returned by
 * MainComponent.splashComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.splash.SplashScreen

interface SplashInjector {

    fun inject(splashScreen: SplashScreen)
}
