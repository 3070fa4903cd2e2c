/*
 * A bottom-sheet form for debug connection settings. newInstance packs the starting values into
 * the fragment arguments and keeps the listener in a field. onViewCreated copies those arguments
 * into the switches and text fields, and Save reads the widgets back and hands them to the
 * listener. The change-server switch controls whether the server URL field and its end icon can be
 * used. That end icon opens a popup of hosts from a string array, and picking one writes it into
 * the URL field.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.priravik.base.R

class ConnectionDebugDialog : BaseDebugDialog() {

    /**
     * Set only by newInstance, since it is not stored in the arguments. While it is null, the
     * Cancel and Save buttons call nothing.
     */
    private var listener : ConnectionDebugListener? = null
    /**
     * Replaced by a new popup on every end-icon click.
     */
    private var hostMenu : PopupMenu? = null

    /**
     * Callbacks receive the dialog itself. From this dialog, onSave always gets non-null booleans,
     * and requestDelay is null when the delay field is empty or not a whole number.
     */
    interface ConnectionDebugListener {
        fun onCancelled(dialog: BottomSheetDialogFragment)
        fun onSave(
            dialog: BottomSheetDialogFragment,
            changeServer: Boolean,
            serverUrl: String,
            requestDelay: Long?,
            disableSocket: Boolean?,
            disableHttpCache : Boolean?
        )
    }

    companion object {
        fun newInstance(
            changeServer: Boolean,
            serverUrl: String?,
            requestDelay: Long?,
            disableSocket: Boolean?,
            disableHttpCache : Boolean?,
            listener: ConnectionDebugListener?
        ) : ConnectionDebugDialog {
            // The optional values are written only when non-null, so a missing key falls back to
            // the read defaults in onViewCreated: false, 0 or "". A null serverUrl is stored, and
            // getString with a default also returns "" for it.
            val args = Bundle()
            args.putBoolean(EXTRA_CHANGE_SERVER, changeServer)
            args.putString(EXTRA_SERVER_URL, serverUrl)
            if (requestDelay != null) args.putLong(EXTRA_REQUEST_DELAY, requestDelay)
            if (disableSocket != null) args.putBoolean(EXTRA_DISABLE_SOCKET, disableSocket)
            if (disableHttpCache != null) args.putBoolean(EXTRA_DISABLE_HTTP_CACHE, disableHttpCache)

            val fragment = ConnectionDebugDialog()
            fragment.listener = listener
            fragment.arguments = args
            return fragment
        }

        private const val EXTRA_CHANGE_SERVER = "extraChangeServer"
        private const val EXTRA_SERVER_URL = "extraServerUrl"
        private const val EXTRA_REQUEST_DELAY = "extraRequestDelay"
        private const val EXTRA_DISABLE_SOCKET = "extraDisableSocket"
        private const val EXTRA_DISABLE_HTTP_CACHE = "extraDisableHttpCache"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applied in onCreate so the theme is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the bottom sheet supplies the container.
        return inflater.inflate(R.layout.layout_debug_connection, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The switch is set first and the field state is applied explicitly, because the change
        // listener is only attached later and setting isChecked here does not reach
        // setServerUrlEnabled.
        arguments?.let { args ->
            requireView().findViewById<SwitchCompat>(R.id.scChangeServer).isChecked = args.getBoolean(EXTRA_CHANGE_SERVER, false)
            setServerUrlEnabled(requireView().findViewById<SwitchCompat>(R.id.scChangeServer).isChecked)
            requireView().findViewById<TextInputEditText>(R.id.etServerUrl).setText(args.getString(EXTRA_SERVER_URL, ""))
            // A stored delay of 0 or less shows an empty field: 0 gives null and clears the text,
            // while 1500 shows "1500".
            requireView().findViewById<TextInputEditText>(R.id.etRequestDelay).setText(args.getLong(EXTRA_REQUEST_DELAY, 0L).takeIf { it > 0L }?.toString())
            requireView().findViewById<SwitchCompat>(R.id.scDisableSocket).isChecked = args.getBoolean(EXTRA_DISABLE_SOCKET, false)
            requireView().findViewById<SwitchCompat>(R.id.scDisableHttpCache).isChecked = args.getBoolean(EXTRA_DISABLE_HTTP_CACHE, false)
        }

        // Attached after the initial values so later toggles keep the URL field in step with the
        // switch.
        requireView().findViewById<SwitchCompat>(R.id.scChangeServer).setOnCheckedChangeListener { _, isChecked -> setServerUrlEnabled(isChecked) }

        requireView().findViewById<TextInputLayout>(R.id.tilServerUrl).setEndIconOnClickListener(HostsClickListener())

        requireView().findViewById<MaterialButton>(R.id.bCancel).setOnClickListener { listener?.onCancelled(this) }
        // The URL is sent even when the switch is off, and the flag tells the listener whether to
        // use it. A delay of "250" becomes 250, while "" or "abc" becomes null.
        requireView().findViewById<MaterialButton>(R.id.bSave).setOnClickListener {
            listener?.onSave(
                this,
                requireView().findViewById<SwitchCompat>(R.id.scChangeServer).isChecked,
                requireView().findViewById<TextInputEditText>(R.id.etServerUrl).text.toString(),
                requireView().findViewById<TextInputEditText>(R.id.etRequestDelay).text.toString().toLongOrNull(),
                requireView().findViewById<SwitchCompat>(R.id.scDisableSocket).isChecked,
                requireView().findViewById<SwitchCompat>(R.id.scDisableHttpCache).isChecked
            )
        }
    }

    /**
     * Off hides the host-picker icon, disables editing and dims the field to 0.6 alpha; on
     * restores all three.
     */
    private fun setServerUrlEnabled(enabled: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.tilServerUrl).isEndIconVisible = enabled
        requireView().findViewById<TextInputEditText>(R.id.etServerUrl).isEnabled = enabled
        if (enabled) {
            requireView().findViewById<TextInputEditText>(R.id.etServerUrl).alpha = 1.0f
        } else {
            requireView().findViewById<TextInputEditText>(R.id.etServerUrl).alpha = 0.6f
        }
    }

    // Shows a popup with the predefined hosts to pick the server URL from
    private inner class HostsClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // An empty host array returns without showing any popup.
            val hosts = resources.getStringArray(R.array.dev_hosts).toList().takeIf { it.isNotEmpty() } ?: return
            // Anchored to the URL edit field so the popup opens beside it.
            hostMenu = PopupMenu(requireView().findViewById<EditText>(R.id.etServerUrl).context, requireView().findViewById<TextInputEditText>(R.id.etServerUrl))

            for (i in hosts.indices)
                // Each item id is its index in hosts, which HostMenuItemListener uses to look the
                // entry up again.
                hostMenu?.menu?.add(0, i, 0, hosts[i])
            hostMenu?.setOnMenuItemClickListener(HostMenuItemListener(hosts))
            hostMenu?.show()
        }

        private inner class HostMenuItemListener(private val list : List<String>) : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // Replaces the URL with the chosen host, then moves the cursor to the end of the
                // new text.
                requireView().findViewById<EditText>(R.id.etServerUrl).setText(list[item.itemId])
                requireView().findViewById<EditText>(R.id.etServerUrl).setSelection(requireView().findViewById<TextInputEditText>(R.id.etServerUrl).text?.length ?: 0)
                // Returns false, so the click is reported as not handled.
                return false
            }
        }
    }
}
