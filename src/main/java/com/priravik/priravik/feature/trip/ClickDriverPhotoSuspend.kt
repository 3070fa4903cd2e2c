/*
 * Shows the stored title on the view together with the presenter's trip driver, which is null when
 * no trip is set.
 */
package com.priravik.priravik.feature.trip

internal final class ClickDriverPhotoSuspend(@JvmField val title: String, presenter: TripPresenterImpl) {

    @JvmField
    val `this$0`: TripPresenterImpl = presenter

    suspend fun invoke(view: TripView2) {
        view.showMessage(title, `this$0`.trip?.driver)
    }
}
