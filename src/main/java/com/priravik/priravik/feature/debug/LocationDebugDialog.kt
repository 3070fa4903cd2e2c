/*
 * Shows a bottom-sheet debug form for overriding the device location: latitude, longitude, an
 * active switch, a delay and a switch that disables the cached location. newInstance stores the
 * starting values in the arguments bundle and keeps the callback in a field. onViewCreated copies
 * those values into the widgets and links the active switch to the coordinate fields, which are
 * enabled or dimmed to match it. Save parses the current field text and passes every value to the
 * callback, and Cancel only notifies it. The callback is the only way values leave the dialog, and
 * the dialog never dismisses itself.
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

class LocationDebugDialog : BaseDebugDialog() {

    /**
     * Both methods receive the dialog itself, so the host decides whether to dismiss it. onSave
     * gets null for any numeric field whose text does not parse.
     */
    interface LocationDebugCallback {
        fun onCancel(dialog: BottomSheetDialogFragment)
        fun onSave(
            dialog: BottomSheetDialogFragment,
            latitude: Double?,
            longitude: Double?,
            active: Boolean,
            locationDelay: Long?,
            cacheDisabled: Boolean?,
        )
    }

    companion object LocationDebugFactory {
        /**
         * A null latitude, longitude, delay or cache flag is left out of the bundle, so
         * onViewCreated falls back to its defaults and shows an empty field or an unchecked
         * switch. The active flag is always stored.
         */
        fun newInstance(
            latitude: Double?,
            longitude: Double?,
            active: Boolean,
            locationDelay: Long?,
            cacheDisabled: Boolean?,
            callback: LocationDebugCallback?,
        ): LocationDebugDialog {
            return LocationDebugDialog().apply {
                // The callback lives only in a field, not in the arguments, so the fragment is
                // retained across configuration changes to keep it.
                setCallback(callback)
                retainInstance = true
                arguments = Bundle().apply {
                    if (latitude != null) putDouble("extraLatitude", latitude)
                    if (longitude != null) putDouble("extraLongitude", longitude)
                    if (locationDelay != null) putLong("extraLocationDelay", locationDelay)
                    if (cacheDisabled != null) putBoolean("extraCachedLocationDisabled", cacheDisabled)
                    putBoolean("extraActive", active)
                }
            }
        }
    }

    /**
     * This is null until setCallback is called, and while it is null both buttons do nothing.
     */
    private var callback: LocationDebugCallback? = null

    fun setCallback(callback: LocationDebugCallback?) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so the theme is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_debug_location, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // A missing key reads as -1.0 and is shown as an empty field, and a stored coordinate
            // of exactly -1.0 is shown the same way. For example, 48.2 is shown as "48.2".
            requireView().findViewById<TextInputEditText>(R.id.etLatitude).setText(it.getDouble("extraLatitude", -1.0).takeIf { it != -1.0 }?.toString())
            requireView().findViewById<TextInputEditText>(R.id.etLongitude).setText(it.getDouble("extraLongitude", -1.0).takeIf { it != -1.0 }?.toString())

            requireView().findViewById<SwitchCompat>(R.id.scActive).isChecked = it.getBoolean("extraActive", false)
            // A delay that is missing or stored as 0 is shown as an empty field, not as "0".
            requireView().findViewById<TextInputEditText>(R.id.etLocationDelay).setText(it.getLong("extraLocationDelay", 0).takeIf { it != 0L }?.toString())
            requireView().findViewById<SwitchCompat>(R.id.scDisableCacheLocation).isChecked = it.getBoolean("extraCachedLocationDisabled", false)

            // Initialize coordinate fields state based on active toggle
            val isActive = requireView().findViewById<SwitchCompat>(R.id.scActive).isChecked
            // The switch was checked above before any listener was attached, so no listener fired.
            // This call puts the coordinate fields into the starting state by hand.
            updateCoordinateFields(isActive)
        }

        // Add listener to update coordinate fields when active toggle changes
        requireView().findViewById<SwitchCompat>(R.id.scActive).setOnCheckedChangeListener { _, isChecked ->
            updateCoordinateFields(isChecked)
        }

        requireView().findViewById<MaterialButton>(R.id.bCancel).setOnClickListener {
            callback?.onCancel(this)
        }
        requireView().findViewById<MaterialButton>(R.id.bSave).setOnClickListener {
            // The text is read at click time. runCatching turns empty or malformed text into null:
            // "120" becomes 120, but "" or "12,5" becomes null. The coordinates are sent even when
            // the active switch is off and their fields are disabled.
            callback?.onSave(
                this,
                runCatching { requireView().findViewById<TextInputEditText>(R.id.etLatitude).text.toString().toDouble() }.getOrNull(),
                runCatching { requireView().findViewById<TextInputEditText>(R.id.etLongitude).text.toString().toDouble() }.getOrNull(),
                requireView().findViewById<SwitchCompat>(R.id.scActive).isChecked,
                runCatching { requireView().findViewById<TextInputEditText>(R.id.etLocationDelay).text.toString().toLong() }.getOrNull(),
                requireView().findViewById<SwitchCompat>(R.id.scDisableCacheLocation).isChecked,
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The initial setup and the switch listener both call this, which keeps enabled state and
     * opacity in step: 1.0 when enabled and 0.6 when disabled.
     */
    private fun updateCoordinateFields(enabled: Boolean) {
        requireView().findViewById<TextInputEditText>(R.id.etLatitude).isEnabled = enabled
        requireView().findViewById<TextInputEditText>(R.id.etLongitude).isEnabled = enabled

        if (enabled) {
            requireView().findViewById<TextInputEditText>(R.id.etLatitude).alpha = 1.0f
            requireView().findViewById<TextInputEditText>(R.id.etLongitude).alpha = 1.0f
        } else {
            requireView().findViewById<TextInputEditText>(R.id.etLatitude).alpha = 0.6f
            requireView().findViewById<TextInputEditText>(R.id.etLongitude).alpha = 0.6f
        }
    }

}
