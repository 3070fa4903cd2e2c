/*
 * Actions a screen calls on its presenter: update listening, intent handling, order refresh,
 * confirmation and notifications.
 */
package com.priravik.priravik.feature.confirm_driver

import android.content.Intent

interface DriverConfirmPresenter {
    fun onViewReady()
    fun checkOrder()
    fun handleIntent(view: ConfirmDriverView, intent: Intent?)
    fun requestOrderUpdateInfo()
    fun confirm()
    fun stopNotifications()
    fun startNotifications()
    fun onScreenStopped()
}
