/*
 * Presenter contract: attach binds the view with arguments, and getCancelReasons returns the
 * loaded Status2 or null.
 */
package com.priravik.priravik.feature.trip.cancel

import android.os.Bundle

import com.priravik.priravik.model.ride.Status2

interface CancelReasonsPresenter {
    fun attach(view: CancelReasonsView, arguments: Bundle?)
    fun getCancelReasons(): Status2?
}
