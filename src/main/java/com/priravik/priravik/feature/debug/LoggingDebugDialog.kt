/*
 * Shows a bottom-sheet debug form with two switches that turn network logging and analytics
 * logging on or off. newInstance stores both starting flags in the arguments and keeps the
 * callback in a field. onViewCreated copies the flags into the switches. Save reports the current
 * switch states to the callback, and Cancel only notifies it.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.priravik.base.R

class LoggingDebugDialog : BaseDebugDialog() {

    interface LoggingDebugCallback {
        fun onCancel(dialog: BottomSheetDialogFragment)
        fun onSave(
            dialog: BottomSheetDialogFragment,
            networkLog: Boolean,
            analyticsLog: Boolean,
        )
    }


    /**
     * retainInstance is not set here, unlike the location dialog. If the fragment is recreated,
     * its arguments are restored but the callback field starts as null again until setCallback is
     * called.
     */
    companion object LoggingDebugFactory {
        fun newInstance(
            networkLog: Boolean,
            analyticsLog: Boolean,
            callback: LoggingDebugCallback?,
        ): LoggingDebugDialog {
            return LoggingDebugDialog().apply {
                setCallback(callback)
                arguments = Bundle().apply {
                    putBoolean("extraNetworkLog", networkLog)
                    putBoolean("extraAnalyticsLog", analyticsLog)
                }
            }
        }
    }

    /**
     * This is null until setCallback is called, and while it is null neither button does anything.
     */
    private var callback: LoggingDebugCallback? = null

    fun setCallback(callback: LoggingDebugCallback?) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so the bottom-sheet theme applies when the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_debug_logging, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key reads as false, so that switch starts unchecked.
        arguments?.let {
            requireView().findViewById<SwitchCompat>(R.id.scNetwork).isChecked = it.getBoolean("extraNetworkLog", false)
            requireView().findViewById<SwitchCompat>(R.id.scAnalytics).isChecked = it.getBoolean("extraAnalyticsLog", false)
        }

        requireView().findViewById<MaterialButton>(R.id.bCancel).setOnClickListener {
            callback?.onCancel(this)
        }
        // The switches are read when Save is clicked, so any toggling after the dialog opened is
        // included. The dialog stays open until the callback closes it.
        requireView().findViewById<MaterialButton>(R.id.bSave).setOnClickListener {
            callback?.onSave(
                this,
                requireView().findViewById<SwitchCompat>(R.id.scNetwork).isChecked,
                requireView().findViewById<SwitchCompat>(R.id.scAnalytics).isChecked,
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
