package com.priravik.priravik.feature.debug

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.base.R
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.view.ViewUtils

class DebugLocalDataDialog : BaseDebugDialog() {

    /**
     * Set through newInstance or setListener; clicks use a safe call, so a null listener makes the
     * close button do nothing.
     */
    private var listener: LocalDataListener? = null

    fun setListener(
        listener: LocalDataListener?
    ) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_debug_edit_local_data, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // Throwing here sends non-debug builds into the catch block below rather than
            // returning early.
            if (!AppConfig.getInstance().isDebug) {
                throw IllegalStateException("DebugDB works only in debug mode")
            }
            // With no context or no Wi-Fi service, wifiInfo ends up null and the whole address
            // block is skipped without showing the unavailable message.
            val wifiManager =
                context?.getSystemService(Context.WIFI_SERVICE) as? WifiManager

            val wifiInfo = wifiManager?.connectionInfo

            if (wifiInfo != null) {
                val ipInt = wifiInfo.ipAddress

                val localIp = String.format(
                    "http://%d.%d.%d.%d:8080",
                    ipInt and 0xff,
                    ipInt shr 8 and 0xff,
                    ipInt shr 16 and 0xff,
                    ipInt shr 24 and 0xff
                )

                // Opens whatever text the view holds when tapped; runCatching swallows failures
                // such as a malformed URI or no app to handle it, so a tap can silently do
                // nothing.
                view.findViewById<TextView>(R.id.tvLocalAddress).setOnClickListener {
                    // открываем в системном приложении
                    runCatching {
                        val url = Uri.parse(view.findViewById<TextView>(R.id.tvLocalAddress).text.toString())
                        startActivity(Intent(Intent.ACTION_VIEW, url))
                    }
                }
                view.findViewById<TextView>(R.id.tvLocalAddress).paintFlags =
                    view.findViewById<TextView>(R.id.tvLocalAddress).paintFlags or Paint.UNDERLINE_TEXT_FLAG

                view.findViewById<TextView>(R.id.tvPcAddress).setOnClickListener {
                    // открываем в системном приложении
                    runCatching {
                        val url = Uri.parse(view.findViewById<TextView>(R.id.tvPcAddress).text.toString())
                        startActivity(Intent(Intent.ACTION_VIEW, url))
                    }
                }
                view.findViewById<TextView>(R.id.tvPcAddress).paintFlags =
                    view.findViewById<TextView>(R.id.tvLocalAddress).paintFlags or Paint.UNDERLINE_TEXT_FLAG

                if (localIp.isNotEmpty()) {
                    // Only the PC address gets the computed URL; tvLocalAddress keeps the text set
                    // in the layout.
                    view.findViewById<TextView>(R.id.tvPcAddress)!!.text = localIp
                } else {
                    ViewUtils.hide(view.findViewById(R.id.tvPcDescription))
                    ViewUtils.hide(view.findViewById(R.id.tvPcAddress))
                    ViewUtils.hide(view.findViewById(R.id.tvPcHint))
                }
            }

        } catch (e: Throwable) {
            // Catches any Throwable from the block above, prints it, then hides all five address
            // views.
            e.printStackTrace()

            ViewUtils.hide(view.findViewById(R.id.tvLocalDescription))
            ViewUtils.hide(view.findViewById(R.id.tvLocalAddress))
            ViewUtils.hide(view.findViewById(R.id.tvPcDescription))
            ViewUtils.hide(view.findViewById(R.id.tvPcAddress))
            ViewUtils.hide(view.findViewById(R.id.tvPcHint))

            ViewUtils.show(view.findViewById<TextView>(R.id.tvUnavailable))
        }

        // Runs whether or not the try failed: the cancel button is hidden and bSave is relabelled
        // to act as a close button calling onClose.
        ViewUtils.hide(view.findViewById<MaterialButton>(R.id.bCancel))
        view.findViewById<Button>(R.id.bSave).text = "Закрыть"
        view.findViewById<MaterialButton>(R.id.bSave).setOnClickListener {
            listener?.onClose(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface LocalDataListener {

        fun onClose(dialog: BottomSheetDialogFragment)
    }

    companion object {

        /**
         * Needs no arguments; the listener is kept only in the field, and the instance is retained
         * across configuration changes.
         */
        fun newInstance(
            listener: LocalDataListener?
        ): DebugLocalDataDialog {
            val dialog = DebugLocalDataDialog()
            dialog.setListener(listener)
            dialog.retainInstance = true

            return dialog
        }
    }
}
