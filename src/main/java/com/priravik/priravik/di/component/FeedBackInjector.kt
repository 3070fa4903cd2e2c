/*
 * Declares one injection entry point for a FeedBackActivity, returned by
 * MainComponent.feedBackComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.feedback.FeedBackActivity

interface FeedBackInjector {

    fun inject(activity: FeedBackActivity)
}
