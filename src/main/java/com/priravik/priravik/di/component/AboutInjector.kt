/*
 * Declares one injection entry point, returned by MainComponent.aboutComponent, for an
 * AboutActivity.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.about.AboutActivity

interface AboutInjector {

    fun inject(activity: AboutActivity)
}
