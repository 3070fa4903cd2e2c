/*
 * Contract for requesting and rechecking an app update from an Activity, a stop hook, and a query
 * for whether an update flow is running.
 */
package com.priravik.priravik.interactor

import android.app.Activity
import com.priravik.priravik.callback.DialogListener

interface InAppUpdateController {
    fun requestUpdate(activity: Activity, callback: DialogListener, immediateUpdate: Boolean)
    fun checkForUpdate(activity: Activity)
    fun onStop()
    fun isUpdateInProgress(): Boolean
}
