/*
 * A bottom-sheet form for overriding the MCC and UDID values while debugging. newInstance stores
 * the two flags and optional values in the fragment arguments, and keeps the listener in a field.
 * onViewCreated fills the two text fields and switches from those arguments, then enables each
 * field according to its switch. Save sends both flags and both texts to the listener, and Cancel
 * only reports the dialog. The listener is not kept in the arguments, so the buttons call nothing
 * while it is null.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.priravik.base.R

class DeviceInfoDebugDialog : BaseDebugDialog() {

    private var listener : DeviceInfoDebugListener? = null

    interface DeviceInfoDebugListener {
        fun onCancelled(dialog: BottomSheetDialogFragment)
        /**
         * mcc and udid arrive as the field texts even when their switch is off; the boolean before
         * each says whether to apply it.
         */
        fun onSave(dialog: BottomSheetDialogFragment, needChangeMcc: Boolean, mcc : String?, needChangeUdid : Boolean, udid : String?)
    }

    companion object {
        fun newInstance(needChangeMcc: Boolean, mcc: String?, needChangeUdid: Boolean, udid : String?, listener: DeviceInfoDebugListener?) : DeviceInfoDebugDialog {
            val args = Bundle()
            args.putBoolean(EXTRA_NEED_CHANGE_MCC, needChangeMcc)
            // mcc and udid are stored only when non-null, so a missing key reads back as an empty
            // field.
            if (mcc != null) args.putString(EXTRA_MCC, mcc)
            args.putBoolean(EXTRA_NEED_CHANGE_UDID, needChangeUdid)
            if (udid != null) args.putString(EXTRA_UDID, udid)

            val fragment = DeviceInfoDebugDialog()
            fragment.listener = listener
            fragment.arguments = args
            return fragment
        }

        private const val EXTRA_NEED_CHANGE_MCC = "extraNeedChangeMCC"
        private const val EXTRA_MCC = "extraMCC"
        private const val EXTRA_NEED_CHANGE_UDID = "extraNeedChangeUdid"
        private const val EXTRA_UDID = "extraUdid"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate so the bottom-sheet theme applies before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_debug_device_info, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let { args ->
            requireView().findViewById<TextInputEditText>(R.id.etMCC).setText(args.getString(EXTRA_MCC, "").toString())
            requireView().findViewById<SwitchCompat>(R.id.scChangeMCC).isChecked = args.getBoolean(EXTRA_NEED_CHANGE_MCC, false)

            requireView().findViewById<TextInputEditText>(R.id.etUdid).setText(args.getString(EXTRA_UDID, "").toString())
            requireView().findViewById<SwitchCompat>(R.id.scChangeUdid).isChecked = args.getBoolean(EXTRA_NEED_CHANGE_UDID, false)

            // Field states are applied after both switches are set and before the change listeners
            // below are attached, because setting isChecked above does not reach them.
            setMccFieldEnabled(requireView().findViewById<SwitchCompat>(R.id.scChangeMCC).isChecked)
            setUdidFieldEnabled(requireView().findViewById<SwitchCompat>(R.id.scChangeUdid).isChecked)
        }

        // From here on, each switch enables or dims only its own field.
        requireView().findViewById<SwitchCompat>(R.id.scChangeMCC).setOnCheckedChangeListener { _, isChecked -> setMccFieldEnabled(isChecked) }
        requireView().findViewById<SwitchCompat>(R.id.scChangeUdid).setOnCheckedChangeListener { _, isChecked -> setUdidFieldEnabled(isChecked) }

        requireView().findViewById<MaterialButton>(R.id.bCancel).setOnClickListener { listener?.onCancelled(this) }
        // The qualified this passes the dialog, not the click lambda. runCatching turns any
        // exception while reading a field into null instead of letting it escape the click.
        requireView().findViewById<MaterialButton>(R.id.bSave).setOnClickListener {
            listener?.onSave(
                this@DeviceInfoDebugDialog,
                requireView().findViewById<SwitchCompat>(R.id.scChangeMCC).isChecked,
                runCatching { requireView().findViewById<TextInputEditText>(R.id.etMCC).text.toString() }.getOrNull(),
                requireView().findViewById<SwitchCompat>(R.id.scChangeUdid).isChecked,
                runCatching { requireView().findViewById<TextInputEditText>(R.id.etUdid).text.toString() }.getOrNull()
            )
        }
    }

    /**
     * Off disables the MCC field and dims it to 0.6 alpha; on re-enables it at full opacity.
     */
    private fun setMccFieldEnabled(enabled: Boolean) {
        requireView().findViewById<TextInputEditText>(R.id.etMCC).isEnabled = enabled
        if (enabled) {
            requireView().findViewById<TextInputEditText>(R.id.etMCC).alpha = 1.0f
        } else {
            requireView().findViewById<TextInputEditText>(R.id.etMCC).alpha = 0.6f
        }
    }

    /**
     * Same pattern for the UDID field: off disables and dims it, on restores it.
     */
    private fun setUdidFieldEnabled(enabled: Boolean) {
        requireView().findViewById<TextInputEditText>(R.id.etUdid).isEnabled = enabled
        if (enabled) {
            requireView().findViewById<TextInputEditText>(R.id.etUdid).alpha = 1.0f
        } else {
            requireView().findViewById<TextInputEditText>(R.id.etUdid).alpha = 0.6f
        }
    }
}
