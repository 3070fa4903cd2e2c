/*
 * Declares one injection entry point for a ReviewTripActivity, returned by
 * MainComponent.reviewTripComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.trip.review.ReviewTripActivity

interface ReviewTripInjector {

    fun inject(activity: ReviewTripActivity)
}
