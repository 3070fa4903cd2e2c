/*
 * The screen contract for the presenter: a loading state, the reason list, hiding the speed-up
 * button, and a header carrying an action and its extra.
 */
package com.priravik.priravik.feature.trip.cancel

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.KeyValue

interface CancelReasonsView : ContextHost {

    fun showLoading()
    fun hideProgress()

    fun showCancelReasons(reasons: List<KeyValue>?)
    fun hideSpeedUpButton()
    fun showHeader(
        title: String?,
        header: String,
        description: String,
        speedUpSearchTitle: String,
        headerAction: HeaderAction,
        extra: Any
    )
}
