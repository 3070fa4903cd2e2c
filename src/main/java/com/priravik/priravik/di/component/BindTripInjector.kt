package com.priravik.priravik.di.component

import com.priravik.priravik.feature.feedback.bindtrip.BindTripFragment

/**
 * Injects dependencies into the bind-trip fragment.
 */
interface BindTripInjector {

    fun inject(fragment: BindTripFragment)
}
