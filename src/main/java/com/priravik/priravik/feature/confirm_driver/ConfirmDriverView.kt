/*
 * Screen operations the presenter calls: showing an order, progress, errors, a repeating
 * notification, confirmation and closing.
 */
package com.priravik.priravik.feature.confirm_driver

import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.feature.core.ContextHost

interface ConfirmDriverView: ContextHost {

    fun showOrder(order: Status2?)
    fun showNotification()
    fun showProgress()
    fun close()
    fun onConfirmed()
    fun showError(error: String?)
    fun hideNotification()
}
