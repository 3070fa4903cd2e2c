/*
 * Lets the review screen show the outcome of a submitted review.
 */
package com.priravik.priravik.feature.trip.review

import com.priravik.priravik.feature.core.ContextHost

interface ReviewTripView : ContextHost {
    fun showReviewResult(success: Boolean, message: String?)
}
