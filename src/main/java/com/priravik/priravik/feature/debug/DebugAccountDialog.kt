/*
 * Shows a read-only bottom sheet of device and account identifiers for debugging, each copyable by
 * tap. onCreate injects the token requester and debug preferences before onViewCreated uses them.
 * onViewCreated fills the synchronous values at once and shows placeholders for the advertising ID
 * and push token. Those two arrive later, from an IO coroutine and from the token callback, and
 * are posted to the UI thread only while the fragment is still added and its activity is not
 * finishing.
 */
package com.priravik.priravik.feature.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.ui.utils.ToastEx
import com.priravik.priravik.utils.ApiUrlBuilder
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.view.TokenRequester
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DebugAccountDialog : BaseDebugDialog() {

    companion object {
        fun newInstance(): DebugAccountDialog {
            return DebugAccountDialog()
        }
    }

    @Inject
    lateinit var pushManager: TokenRequester

    @Inject
    lateinit var debugManagerWrapper: DebugPreferencesProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.CustomBottomSheetDialogTheme
        )
        // Must run before onViewCreated, which reads both lateinit fields.
        PriravikApplication.applicationComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_debug_account, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Сразу показываем плейсхолдеры
        requireView().findViewById<TextView>(R.id.tvPushToken).text = "-"
        requireView().findViewById<TextView>(R.id.tvUdid).text = HelperFunctions.getDebugInfo(
            requireContext(),
            debugManagerWrapper
        ) ?: "-"
        requireView().findViewById<TextView>(R.id.tvAdvertisingId).text = "-"
        requireView().findViewById<TextView>(R.id.tvUserAgent).text =
            (System.getProperty("http.agent") ?: "-").replace(Regex("[^\\p{ASCII}]"), "")
        // Shows the MCC from the current debug preferences, or "-" when there is none.
        requireView().findViewById<TextView>(R.id.tvMCC).text = ApiUrlBuilder(
            requireContext(),
            debugManagerWrapper.getDebugPreferences()
        ).mcc ?: "-"

        // AdID грузим в фоне, а запись в UI отдаем в главный поток
        GlobalScope.launch(Dispatchers.IO) {
            // A null or empty ID is shown as "-", which the copy handler then ignores.
            val adId = AppRuntime.getAdvertisingId()?.takeIf { it.isNotEmpty() } ?: "-"
            activity?.runOnUiThread {
                // Проверяем, что фрагмент еще активен перед обновлением UI
                if (activity?.isFinishing == false && isAdded && !isRemoving) {
                    requireView().findViewById<TextView>(R.id.tvAdvertisingId).text = adId
                }
            }
        }

        // Запрашиваем push-токен и показываем его, когда он придет
        pushManager.requestToken(requireContext(), true) { token, _, _ ->
            if (!token.isNullOrEmpty()) {
                activity?.runOnUiThread {
                    // Проверяем, что фрагмент еще активен перед обновлением UI
                    if (activity?.isFinishing == false && isAdded && !isRemoving) {
                        requireView().findViewById<TextView>(R.id.tvPushToken).text = token
                    }
                }
            }
        }

        // Обработчик копирования (универсальный для всех TextView)
        val copyAction = View.OnClickListener { v ->
            val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() && it != "-" } ?: return@OnClickListener
            // If the clipboard service is unavailable, nothing is copied and no toast appears.
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
                ToastEx.show(requireContext(), "Скопировано", false)
            }
        }

        requireView().findViewById<TextView>(R.id.tvPushToken).setOnClickListener(copyAction)
        requireView().findViewById<TextView>(R.id.tvUdid).setOnClickListener(copyAction)
        requireView().findViewById<TextView>(R.id.tvAdvertisingId).setOnClickListener(copyAction)
        requireView().findViewById<TextView>(R.id.tvUserAgent).setOnClickListener(copyAction)
        requireView().findViewById<TextView>(R.id.tvMCC).setOnClickListener(copyAction)

        // The shared layout has Cancel and Save buttons; Cancel is hidden and Save is relabelled
        // to dismiss the sheet, so this dialog never reports back to a listener.
        ViewUtils.hide(requireView().findViewById<MaterialButton>(R.id.bCancel))

        // bSave служит кнопкой "Закрыть"
        val closeButton = requireView().findViewById<MaterialButton>(R.id.bSave)
        closeButton.text = "Закрыть"
        closeButton.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
