/*
 * Declares the presenter that the review screen calls to get reason options for a like or dislike
 * and to send a review.
 */
package com.priravik.priravik.feature.trip.review

import com.priravik.priravik.model.KeyValue

/**
 * Review trip ride presenter interface
 */
interface ReviewTripPresenter {


    fun loadReviews(isLike: Boolean): List<KeyValue>

    fun submitReview(rideId: Long, like: Boolean, keys: Set<String>, comment: String?)


}
