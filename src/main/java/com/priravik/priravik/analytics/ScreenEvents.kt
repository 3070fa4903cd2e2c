/*
 * Declares screen-level tracking callbacks for the operator, payment, tariff and time screens,
 * permission results, network loss and recovery, universal dialogues and chat. Most take a screen
 * name, while initTracking and onNetworkCheckDone take a Context.
 */
package com.priravik.priravik.analytics

import android.content.Context
import com.priravik.priravik.model.Template
import com.priravik.priravik.model.ride.Status2

interface ScreenEvents {
    fun onOperatorScreen(screen: String)
    fun onPermissionResult(permissions: Array<out String>, grantResults: IntArray, screen: String)
    fun onPayScreen(screen: String)
    fun onTariffDetails(status: Status2?, screen: String)
    fun initTracking(context: Context)
    fun onNetRestored(screen: String)
    fun onUniversalDialogue(id: String?, messageType: String?, type: Int?)
    fun onRetryNet(screen: String)
    fun onNoNetTap(screen: String)
    fun onChatCome()
    fun onNoNet(screen: String)
    fun onWaitUniversalDialogue(id: String?, messageType: String?)
    fun onNoNetClose(screen: String)
    fun onOrderTariff(template: Template?, screen: String)
    fun onTimeScreen(screen: String)
    fun onNetworkCheckDone(context: Context)
}
