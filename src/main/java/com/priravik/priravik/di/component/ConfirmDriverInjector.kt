package com.priravik.priravik.di.component

import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity

/**
 * Injects dependencies into the driver confirmation screen.
 */
interface ConfirmDriverInjector {

    fun inject(activity: ConfirmDriverActivity)
}
