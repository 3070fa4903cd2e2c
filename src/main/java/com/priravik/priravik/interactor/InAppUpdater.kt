/*
 * Drives Google Play in-app updates through Play Core. requestUpdate stores the update mode and a
 * DialogListener, then asks Play Core for update info; if an update is available, it starts an
 * immediate or flexible flow. The install-state listener is registered when a flow starts. FAILED
 * or CANCELED is reported through onConfirm and DOWNLOADED through onDismiss, and each clears the
 * in-progress flag. checkForUpdate reuses the stored mode and callback, so it should follow
 * requestUpdate; onStop completes a downloaded update and detaches the listener.
 */
package com.priravik.priravik.interactor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.priravik.priravik.callback.DialogListener

class InAppUpdater(private val context: Context) : InAppUpdateController, InstallStateUpdatedListener {
    private var appUpdateManager: AppUpdateManager? = AppUpdateManagerFactory.create(context)
    /**
     * Last result from either query, read by startUpdateFlow; while it is still null,
     * startUpdateFlow registers the listener but launches nothing.
     */
    private var appUpdateInfo: AppUpdateInfo? = null

    private var updateCallback: DialogListener? = null
    /**
     * Picks IMMEDIATE over FLEXIBLE in startUpdateFlow and chooses the branch in checkForUpdate;
     * only requestUpdate sets it.
     */
    private var immediateUpdate = false
    /**
     * True from the moment a flow is launched until the listener sees FAILED, CANCELED or
     * DOWNLOADED; INSTALLED does not reset it.
     */
    private var updateFlowInProgress = false

    @SuppressLint("SwitchIntDef")
    override fun onStateUpdate(state: InstallState) {
        when (state.installStatus()) {
            // After installation the listener is detached and the callback is not invoked.
            InstallStatus.INSTALLED -> unregisterListener()
            InstallStatus.FAILED, InstallStatus.CANCELED -> {
                updateCallback?.onConfirm()
                updateFlowInProgress = false
            }
            InstallStatus.DOWNLOADED -> {
                updateCallback?.onDismiss()
                updateFlowInProgress = false
            }
        }
    }

    private fun unregisterListener() {
        appUpdateManager?.unregisterListener(this)
    }

    private fun registerListener() {
        appUpdateManager?.registerListener(this)
    }

    fun startUpdateFlow(activity: Activity) {
        registerListener()
        runCatching {
            appUpdateInfo?.let { info ->
                updateFlowInProgress = true
                // The flag is set before the launch, and the call sits in runCatching, so an
                // exception from startUpdateFlowForResult does not reach the caller.
                appUpdateManager?.startUpdateFlowForResult(
                    info,
                    if (immediateUpdate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE,
                    activity,
                    300
                )
            }
        }
    }

    override fun checkForUpdate(activity: Activity) {
        // The query is asynchronous and only success is handled, so a failed query leaves all
        // state unchanged.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(info: AppUpdateInfo) {
                appUpdateInfo = info
                if (immediateUpdate) {
                    // In immediate mode, resumes a developer-triggered update that is already in
                    // progress.
                    if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        startUpdateFlow(activity)
                    }
                } else {
                    when (info.installStatus()) {
                        // In flexible mode, an update downloaded earlier is reported through
                        // onDismiss, the same way the listener reports DOWNLOADED.
                        InstallStatus.DOWNLOADED -> updateCallback?.onDismiss()
                    }
                }
            }
        })
    }

    override fun requestUpdate(activity: Activity, callback: DialogListener, immediateUpdate: Boolean) {
        // Mode and callback are stored before the async query, so the success handler and later
        // install-state events see them.
        this.immediateUpdate = immediateUpdate
        updateCallback = callback

        appUpdateManager?.appUpdateInfo?.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(info: AppUpdateInfo) {
                appUpdateInfo = info
                // Only UPDATE_AVAILABLE starts a flow; with any other availability the callback is
                // never called.
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    startUpdateFlow(activity)
                }
            }
        })
    }

    override fun onStop() {
        // Asks Play Core to install a downloaded flexible update, then detaches, so later install
        // events no longer reach the callback.
        appUpdateManager?.completeUpdate()
        unregisterListener()
    }

    override fun isUpdateInProgress(): Boolean = updateFlowInProgress
}
