/*
 * Offers the audio routes as a plain list in an AlertDialog. The route list is built once, when
 * the dialog is created: phone and speaker are always there, and Bluetooth only when an SCO output
 * device is present. A device connected while the dialog is open does not change it. Tapping an
 * item applies the route through AudioManager. It then calls endCall on the activity if the
 * activity implements CallActionListener.
 */
package com.priravik.priravik.feature.voip

import android.app.Dialog
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.priravik.base.R

/**
 * Lets the user send call audio to the phone, the speaker or, when one is connected, a Bluetooth
 * headset. After a choice the activity, which implements [CallActionListener], is told so it can
 * refresh its route button.
 */
class AudioRouteDialog : DialogFragment() {

    interface CallActionListener {
        fun endCall()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The labels are mapped from this list in the same order, so the tapped index picks the
        // matching route from it.
        val routes = arrayListOf(ROUTE_PHONE, ROUTE_SPEAKER)
        if (hasBluetoothHeadset(audioManager)) {
            routes.add(ROUTE_BLUETOOTH)
        }
        val labels = routes.map {
            getString(when (it) {
                ROUTE_SPEAKER -> R.string.audio_route_speaker
                ROUTE_BLUETOOTH -> R.string.audio_route_bluetooth
                else -> R.string.audio_route_phone
            })
        }.toTypedArray()

        return AlertDialog.Builder(requireContext())
            .setItems(labels) { _, which ->
                applyRoute(audioManager, routes[which])
                (activity as? CallActionListener)?.endCall()
            }
            .create()
    }

    private fun hasBluetoothHeadset(audioManager: AudioManager): Boolean {
        // AudioManager.getDevices exists only from Android 6.0 (API 23), so older devices never
        // get the Bluetooth entry.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            .any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
    }

    private fun applyRoute(audioManager: AudioManager, route: Int) {
        when (route) {
            ROUTE_BLUETOOTH -> {
                audioManager.isSpeakerphoneOn = false
                audioManager.startBluetoothSco()
                audioManager.isBluetoothScoOn = true
            }
            else -> {
                // SCO is torn down only when it is on; after that the speaker is on only for
                // ROUTE_SPEAKER, e.g. picking ROUTE_PHONE (0) sets isSpeakerphoneOn to false.
                if (audioManager.isBluetoothScoOn) {
                    audioManager.isBluetoothScoOn = false
                    audioManager.stopBluetoothSco()
                }
                audioManager.isSpeakerphoneOn = route == ROUTE_SPEAKER
            }
        }
    }

    companion object {
        private const val TAG = "AUDIO_ROUTE"
        private const val ROUTE_PHONE = 0
        private const val ROUTE_SPEAKER = 1
        private const val ROUTE_BLUETOOTH = 2

        /**
         * Shows the dialog unless it is already open.
         */
        fun show2(fragmentManager: FragmentManager) {
            // The tag check keeps a second tap from stacking a second dialog while one is showing.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                AudioRouteDialog().show(fragmentManager, TAG)
            }
        }
    }
}
