/*
 * Injects the ReviewTripPresenter by writing the activity's reviewTripPresenter field directly.
 */
package com.priravik.priravik.feature.trip.review;

public final class ReviewTripSetter {

    public static void setReviewState(ReviewTripActivity calls, ReviewTripPresenter tripState) {
        calls.reviewTripPresenter = tripState;
    }
}
