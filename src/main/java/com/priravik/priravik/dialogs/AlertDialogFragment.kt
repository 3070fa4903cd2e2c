/*
 * Shows a configurable alert dialog whose body takes one of three forms: a custom header with a
 * colour block or a picture loaded through pictureCache, an HTML page in a WebView, or a plain
 * title and message. newInstance stores the settings in a Bundle. onCreate reads them back,
 * preferring saved state, and onSaveInstanceState writes them again under the same keys. Button
 * clicks, cancel and dismiss go to a Callbacks chosen in onAttach, each tagged with listenerId so
 * one receiver can tell several dialogs apart. Between onStart and onStop the fragment is
 * registered as a refresh listener on pictureCache.
 */
package com.priravik.priravik.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.priravik.base.R
import com.priravik.priravik.cache.CacheType
import com.priravik.priravik.click.RefreshListener
import com.priravik.priravik.l.fonts.DialogStyler
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.InfoScreen
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.utils.HelperFunctions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AlertDialogFragment : BaseDialogFragment(), RefreshListener {

    /**
     * Every method receives the listenerId passed to newInstance, not a button index.
     */
    interface Callbacks {
        fun onDismissed(listenerId: Int)
        fun onPositiveClicked(listenerId: Int)
        fun onCancelled(listenerId: Int)
        fun onNeutralClicked(listenerId: Int)
        fun onNegativeClicked(listenerId: Int)
    }

    private var progressBar: PriravikProgressBar? = null
    private var callbacks: Callbacks? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var neutralText: String? = null
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var customHeader: InfoScreen.CustomHeader? = null
    private var htmlContent: InfoScreen.HtmlContent? = null
    /**
     * Readable by callers but assigned only from the Bundle in onCreate.
     */
    var listenerId = 0
        private set
    private var cancelable = false
    private var contentView: View? = null
    private var imageView: ImageView? = null

    @Suppress("deprecation")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The target fragment is checked before the host context. If neither implements Callbacks,
        // attaching fails at once, so the callback fields used later are normally set.
        if (targetFragment is Callbacks) {
            callbacks = targetFragment as Callbacks?
        } else if (context is Callbacks) {
            callbacks = context
        } else {
            throw IllegalArgumentException("must implement AlertDialogFragment.Callbacks interface")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the saved state wins over the arguments. With no saved state,
        // arguments!! requires the fragment to have been built through newInstance or given
        // arguments.
        val arguments: Bundle = savedInstanceState ?: arguments!!
        customHeader = arguments.getParcelable("customHeader")
        htmlContent = arguments.getParcelable("html_content")
        title = arguments.getCharSequence("title")
        message = arguments.getCharSequence("message")
        positiveText = arguments.getString("positive")
        negativeText = arguments.getString("negative")
        neutralText = arguments.getString("neutral")
        cancelable = arguments.getBoolean("cancelable")
        listenerId = arguments.getInt("listener_id")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = activity!!
        val builder = AlertDialog.Builder(ctx, R.style.PriravikDialogTheme)
        // customHeader takes precedence over htmlContent. HTML is used only when a WebView can be
        // created and the device reports the WebView feature. Otherwise the dialog falls back to
        // the plain title and message.
        if (customHeader != null) {
            inflateHeaderView()
            val titleView = contentView?.findViewById<TextView>(R.id.title)
            val messageView = contentView?.findViewById<TextView>(R.id.message)
            if (title != null) {
                titleView?.visibility = View.VISIBLE
                titleView?.text = title
                FontManager.setBold(titleView)
            }
            if (message != null) {
                messageView?.visibility = View.VISIBLE
                messageView?.text = message
                FontManager.setRegular(messageView)
            }
            builder.setView(contentView)
        } else if (htmlContent != null
            && HelperFunctions.isWebViewAvailable(activity)
            && activity?.packageManager?.hasSystemFeature(PackageManager.FEATURE_WEBVIEW) == true
        ) {
            if (title != null) {
                builder.setTitle(title)
            }
            inflateWebView()
            builder.setView(contentView)
        } else {
            if (title != null) {
                builder.setTitle(title)
            }
            if (message != null) {
                builder.setMessage(message)
            }
        }
        // A button is added only for non-blank text, so passing null or " " as the negative text
        // gives a dialog without a negative button.
        if (!positiveText.isNullOrBlank()) {
            builder.setPositiveButton(positiveText) { _, _ -> callbacks?.onPositiveClicked(listenerId) }
        }
        if (!negativeText.isNullOrBlank()) {
            builder.setNegativeButton(negativeText) { _, _ -> callbacks?.onNegativeClicked(listenerId) }
        }
        if (!neutralText.isNullOrBlank()) {
            builder.setNeutralButton(neutralText) { _, _ -> callbacks?.onNeutralClicked(listenerId) }
        }

        // Set on the fragment rather than the builder, so it governs back-press and outside-touch
        // cancelling of the shown dialog.
        isCancelable = cancelable

        return builder.create()
    }

    private fun inflateHeaderView() {
        // The icon layout is inflated second, so when both imgUrl and icoUrl are non-blank the
        // icon layout is used. When both are blank, no layout is inflated here.
        if (!customHeader?.imgUrl.isNullOrBlank())
            contentView = activity?.layoutInflater?.inflate(R.layout.dialog_imageview, null)
        if (!customHeader?.icoUrl.isNullOrBlank())
            contentView = activity?.layoutInflater?.inflate(R.layout.dialog_iconview, null)
        imageView = contentView?.findViewById<ImageView>(R.id.imageView)
        progressBar = contentView?.findViewById<PriravikProgressBar>(R.id.progress)
        val textView = contentView?.findViewById<TextView>(R.id.textView)
        // With a bgColor and a textView in the layout, the header shows a solid colour plus the
        // header text and returns before onRefresh, so no picture is downloaded. Color.parseColor
        // expects forms such as "#RRGGBB".
        customHeader?.let { customHeader ->
            customHeader.bgColor?.let {
                val drawable = ColorDrawable(Color.parseColor(it))
                imageView?.setImageDrawable(drawable)
                textView?.let {
                    it.visibility = View.VISIBLE
                    it.text = customHeader.text
                    return
                }
            }
        }
        // Reached when there is no bgColor or no textView; starts the picture download that fills
        // imageView.
        onRefresh()
    }

    private fun inflateWebView() {
        contentView = activity?.layoutInflater?.inflate(R.layout.dialog_webview, null)
        progressBar = contentView?.findViewById<PriravikProgressBar>(R.id.progress)
        // Shown before loading and hidden either right after inline content is loaded or in
        // onPageFinished for a remote source.
        progressBar?.show(activity)
        val webView = contentView?.findViewById<WebView>(R.id.webView)
        // Inline content is loaded with a null base URL. The early return happens only when a
        // progress bar was found, and in that case source is not loaded.
        htmlContent?.content?.let {
            webView?.loadDataWithBaseURL(null, it, "text/html", "utf-8", null)
            progressBar?.let { bar ->
                bar.hide(activity)
                return
            }
        }
        htmlContent?.source?.let {
            // Hides the progress bar when the page finishes and reloads clicked links inside the
            // same WebView.
            webView?.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    progressBar?.hide(activity)
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (url != null && view != null) {
                        view.loadUrl(url)
                    }
                    return false
                }
            }
            webView?.loadUrl(it)
        }
    }

    /**
     * Shows the progress bar on the main thread, then downloads off the main thread, because
     * GlobalScope.launch without a dispatcher uses Dispatchers.Default. imgUrl is used whenever it
     * is non-null; otherwise icoUrl is used. If the cache returns no bitmap, the progress bar
     * stays visible.
     */
    override fun onRefresh() {
        GlobalScope.launch(Dispatchers.Main) {
            progressBar?.show(activity)
        }
        GlobalScope.launch {
            val url = customHeader?.imgUrl ?: customHeader?.icoUrl
            url?.let {
                val bitmap = pictureCache.getOrDownloadPicture(it, CacheType.PRIMARY)
                if (bitmap != null) {
                    GlobalScope.launch(Dispatchers.Main) {
                        progressBar?.hide(activity)
                        imageView?.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reports the cancel with listenerId after the base class handles it.
        callbacks?.onCancelled(listenerId)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports the dismiss with listenerId after the base class handles it.
        callbacks?.onDismissed(listenerId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys must match those read in onCreate and written by newInstance, or the values are
        // lost on recreation.
        outState.putParcelable("customHeader", customHeader)
        outState.putParcelable("html_content", htmlContent)
        outState.putCharSequence("title", title)
        outState.putCharSequence("message", message)
        outState.putString("positive", positiveText)
        outState.putString("negative", negativeText)
        outState.putString("neutral", neutralText)
        outState.putBoolean("cancelable", cancelable)
        outState.putInt("listener_id", listenerId)
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only while the fragment is started and is undone in onStop. The
        // styling calls run here because the dialog exists by this point.
        pictureCache.addListener(this)
        DialogStyler.applyTypefaceToDialog(dialog)
        DialogStyler.styleDialogMessage(dialog)
    }

    override fun onStop() {
        super.onStop()
        pictureCache.removeListener(this)
    }

    companion object Factory {
        /**
         * Every parameter may be null except cancelable and listenerId. Null texts simply leave
         * out the matching title, message or button.
         */
        fun newInstance(
            customHeader: InfoScreen.CustomHeader?,
            htmlContent: InfoScreen.HtmlContent?,
            title: CharSequence?,
            message: CharSequence?,
            positive: String?,
            negative: String?,
            neutral: String?,
            cancelable: Boolean,
            listenerId: Int
        ): AlertDialogFragment {
            val args = Bundle()
            args.putParcelable("customHeader", customHeader)
            args.putParcelable("html_content", htmlContent)
            args.putString("positive", positive)
            args.putString("negative", negative)
            args.putString("neutral", neutral)
            args.putCharSequence("title", title)
            args.putCharSequence("message", message)
            args.putBoolean("cancelable", cancelable)
            args.putInt("listener_id", listenerId)
            val fragment = AlertDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
