/*
 * Splash screen view contract, adding nothing beyond ContextHost.
 */
package com.priravik.priravik.feature.splash

import com.priravik.priravik.feature.core.ContextHost

interface SplashView : ContextHost
