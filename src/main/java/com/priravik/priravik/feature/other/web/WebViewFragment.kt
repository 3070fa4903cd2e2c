/*
 * Shows web content in a WebView that is built on demand under a toolbar and loader, and works
 * with an injected WebViewPresenter. The presenter receives the fragment arguments in
 * onViewCreated and drives the screen through postUrl, loadUrlWithHeaders, setTitle and
 * finishView. The fragment reports page titles, info strings and back-navigation checks to the
 * presenter. Every URL that reaches the WebView client passes through handleUrlMacro, which turns
 * recognised app commands into host calls, dialogs, snackbars or share intents. While a page shows
 * full-screen video, the shared customView field is set; the chrome client and back handling both
 * read it.
 */
package com.priravik.priravik.feature.other.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.base.R
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.di.component.WebViewFragmentInjector
import com.priravik.priravik.di.factory.WebViewModule
import com.priravik.priravik.feature.main.Loadable
import com.priravik.priravik.model.LinkItem
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.utils.AppUrlParser
import com.priravik.priravik.l.fonts.FontManager

import kotlinx.android.synthetic.main.fragment_web_view.*

import ru.priravik.tools.web.WebClientEx

class WebViewFragment: BaseFragment(), WebViewView, Loadable {

    /**
     * Subcomponent kept from initComponent, made from the parent component plus a WebViewModule
     * bound to this fragment.
     */
    private var subscription: WebViewFragmentInjector? = null

    /**
     * Set only when the attached context implements WebViewHost and cleared in onDestroy, so host
     * calls made after that do nothing.
     */
    private var host: WebViewHost? = null

    /**Web view*/
    private var webView: WebView? = null
    private var chromeClient: FullscreenChromeClient? = null
    /**
     * Non-null exactly while a page's full-screen view is attached to customViewContainer.
     */
    private var customView: View? = null
    /**
     * Callback from onShowCustomView, told when the full-screen view is dismissed.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Moves a page's full-screen view into customViewContainer, hides the web content and forces
     * landscape; onHideCustomView restores all of it.
     */
    inner class FullscreenChromeClient() : WebChromeClient(){
        private var placeholderView: View? = null
        /**
         * Orientation requested before going full screen, restored in onHideCustomView.
         */
        private var originalOrientation: Int = 0

        override fun getVideoLoadingProgressView(): View? {
            // Inflated on the first request and reused afterwards.
            if (placeholderView == null) {
                placeholderView = LayoutInflater.from(context).inflate(R.layout.video_progress, null)
            }
            return placeholderView
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // Only one full-screen view at a time: a second request is declined at once through
            // its own callback.
            if (customView != null) {
                callback.onCustomViewHidden()
                return
            }
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // The current orientation is saved before landscape is forced; with no activity,
            // unspecified is stored.
            originalOrientation = activity?.requestedOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            customView = view
            web_content.visibility = View.GONE
            customViewContainer.visibility = View.VISIBLE
            view.setBackgroundColor(Color.BLACK)
            customViewContainer.addView(view)
            customViewCallback = callback
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            // With no full-screen view shown, nothing else changes.
            if (customView == null) {
                return
            }
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity?.requestedOrientation = originalOrientation

            web_content.visibility = View.VISIBLE
            customView?.visibility = View.GONE
            customViewContainer.visibility = View.GONE
            customViewContainer.removeView(customView)
            // The WebView is told the view is gone, then the field is cleared so a later
            // full-screen request is accepted.
            customViewCallback?.onCustomViewHidden()
            customView = null
        }
    }

    private inner class WebClient : WebClientEx() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // After each page load, the title goes to the presenter, the cache is cleared and the
            // loader is updated. The final URL is then checked for an app command too, so a
            // redirect landing on a command URL still acts.
            webViewPresenter.onPageTitle(view.title)
            view.clearCache(true)
            showLoading()
            this@WebViewFragment.handleUrlMacro(url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // A recognised command consumes the navigation; any other URL is decided by
            // WebClientEx.
            return this@WebViewFragment.handleUrlMacro(url) || super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * Builds the WebView on the first call and adds it at index 0 of web_content, with a top
     * margin equal to toolbar_height. Returns true if a WebView already exists or was just built,
     * and false if construction threw.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun isPostSupported(): Boolean {
        if (hasWebView()) {
            return true
        }
        try {
            webView = WebView(requireContext())
            val params =
                    CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT)
            val toolbarHeight = context?.resources?.getDimension(R.dimen.toolbar_height)?.toInt()

            params.topMargin = toolbarHeight ?: 0
            webView?.layoutParams = params
            web_content.addView(webView, 0)
            webView?.webViewClient = WebClient()
            webView?.clearHistory()
            webView?.clearFormData()
            webView?.clearCache(true)
            chromeClient = FullscreenChromeClient()
            webView?.webChromeClient = chromeClient

            webView?.settings?.let { settings ->
                settings.loadWithOverviewMode = true
                settings.useWideViewPort = true
                settings.javaScriptEnabled = true
                settings.builtInZoomControls = true
                settings.displayZoomControls = false
                // Every load bypasses the cache, in line with the clearCache calls here and after
                // each finished page.
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
                settings.domStorageEnabled = true
            }

            return true
        } catch (ex: Throwable) {
            // Reporting is wrapped so that a failure inside it does not escape. The partial view
            // is then removed and webView reset, so the next call tries again.
            runCatching {
                FirebaseCrashlytics.getInstance().recordException(ex)
            }
            web_content.removeView(webView)
            webView = null
        }
        return false
    }

    fun hasWebView(): Boolean {
        return webView != null
    }

    /**
     * Goes back one page and returns false only when a WebView exists, no full-screen view is
     * shown, history allows going back and the current URL differs from the presenter's. Every
     * other case returns true so the activity handles back; for example, sitting on the
     * presenter's URL with history left still returns true.
     */
    override fun passesBackPress(): Boolean {
        if (webView != null && customView == null && webView!!.canGoBack()) {
            val url = webView?.url
            if (url != null) {
                if (url != webViewPresenter.getCurrentUrl()) {
                    webView?.goBack()
                    return false
                }
            }
        }
        return true
    }

    protected lateinit var webViewPresenter: WebViewPresenter

    override fun initComponent() {
        super.initComponent()
        // If component is null, nothing is injected.
        subscription = component?.plus(WebViewModule(this))
        subscription?.injectWebViewFragment(this)
    }

    /**
     * Returns true when the URL was consumed as a command. Text commands with a missing or empty
     * argument fall through to false. SHARE_INFO and EXTERNAL_URL return true even when their
     * argument is unusable.
     */
    private fun handleUrlMacro(url: String): Boolean {
        // parseAppUrl returns the command and its argument; arg may be a String or a List.
        val action = AppUrlParser.parseAppUrl(url)
        val cmdAppUrl = action.first
        val arg = action.second

        when (cmdAppUrl) {
            AppUrlParser.AppCommand.CLOSE_BROWSER -> {
                host?.closeWebView()
                return true
            }
            AppUrlParser.AppCommand.CLOSE_APP -> {
                host?.closeApp()
                return true
            }
            AppUrlParser.AppCommand.SHOW_DIALOG -> {
                val text = arg as? String
                if (text != null && text.length > 0) {
                    // Request code 3004 is not acted on in onPositiveClicked, so OK only dismisses
                    // this dialog.
                    showMessageDialog(text, true, getString(R.string.Ok), null, null, 3004)
                    return true
                }
            }
            AppUrlParser.AppCommand.SHOW_TOAST -> {
                val text = arg as? String
                if (text != null && text.length > 0) {
                    // Closes with RESULT_OK; the host shows the "message" extra as a snackbar
                    // before finishing.
                    host?.closeWebView(Activity.RESULT_OK, Intent().putExtra("message", text))
                    return true
                }
            }
            AppUrlParser.AppCommand.SHOW_TOAST2 -> {
                val text = arg as? String
                if (text != null && text.length > 0) {
                    showSnackbar(customViewContainer, text, 0)
                    return true
                }
            }
            AppUrlParser.AppCommand.SEND_INFO -> {
                val text = arg as? String
                if (text != null && text.length > 0) {
                    webViewPresenter.sendInfo(text)
                    return true
                }
            }
            AppUrlParser.AppCommand.SHARE_INFO -> {
                // Expects a title at index 0 and share text at index 1. For example, ["Share",
                // "hello"] opens a chooser titled "Share" that sends "hello" as plain text.
                val sharing = arg as? List<*>
                if (sharing != null && sharing.size >= 2) {
                    val title = sharing[0] as? String
                    if (title != null && title.isNotEmpty()) {
                        val share = sharing[1] as? String
                        if (share != null && share.isNotEmpty()) {
                            val sendIntent = Intent(Intent.ACTION_SEND)
                            sendIntent.type = "text/plain"
                            sendIntent.putExtra(Intent.EXTRA_TEXT, sharing[1] as? String)
                            startActivity(Intent.createChooser(sendIntent, sharing[0] as? String))
                        }
                    }
                }
                return true
            }
            AppUrlParser.AppCommand.EXTERNAL_URL -> {
                val text = arg as? String
                if (text != null && text.length > 0) {
                    host?.openExternalLink(LinkItem(text, null, null, false))
                    showSnackbar(customViewContainer, text, 0)
                }
                return true
            }
            else -> {
            }
        }
        return false
    }


    /**
     * With no message, the host closes at once. Otherwise the close is stored in pendingAction and
     * runs only when OK is pressed on the dialog with code 3005.
     */
    override fun finishView(resultCode: Int?, data: Intent?, message: String?) {
        if (message == null || message.isEmpty()) {
            host?.closeWebView(resultCode, data)
        } else {
            pendingAction = Runnable {
                host?.closeWebView(resultCode, data)
            }
            showMessageDialog(message, false, getString(R.string.Ok), null, null, 3005)
        }
    }

    override fun onPositiveClicked(requestCode: Int) {
        if (requestCode == 3005) {
            pendingAction?.run()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WebViewHost) {
            host = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    private var pendingAction:Runnable? = null

    companion object Factory {
        /**
         * Copies every intent extra into the arguments and adds the intent's data URI string under
         * "web_url". A null intent gives empty arguments.
         */
        fun newInstance(intent: Intent?): WebViewFragment {
            val args = Bundle()
            if (intent != null) {
                intent.extras?.let { args.putAll(it) }
                intent.data?.toString()?.let { args.putString("web_url", it) }
            }
            return WebViewFragment().apply { arguments = args }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        host = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loader.setColorChangeEnabled(false)
        context?.let {
            loader.setLoaderBackgroundColor(ContextCompat.getColor(it,
                    com.priravik.base.R.color.WhiteColor))
        }

        tool_bar.setTitle(R.string.webview_loading)
        tool_bar.setNavigationIcon(R.drawable.icon_clear_black_24dp)
        tool_bar.setNavigationContentDescription(R.string.back)
        tool_bar.setNavigationOnClickListener {
            // The toolbar's navigation button closes the screen without setting a result.
            host?.closeWebView()
        }

        val childCount = tool_bar.childCount
        // Applies the regular font to TextView children of the toolbar, such as its title view.
        for (i in 0..childCount) {
            val child = tool_bar.getChildAt(i)
            if (child is TextView) {
                FontManager.setRegular(child)
            }
        }
        // The arguments reach the presenter only after the loader and toolbar are set up.
        webViewPresenter.handleArguments(arguments)
    }

    override fun setTitle(title:String?){
        // A null title shows as empty text.
        tool_bar.title = title ?: ""
    }

    override fun showLoading() {
        loader?.hide(activity)
    }

    override fun hideLoading() {
        loader?.show(activity, null, false)
    }

    override fun postUrl(url: String?, data: ByteArray?) {
        // Ignored when either value is null; nothing happens if the WebView has not been built.
        if (url == null || data == null) {
            return
        }
        webView?.postUrl(url, data)
    }

    override fun loadUrl(url: String?) {
        // A non-empty URL is opened outside this WebView through a browser chooser, and the host
        // is asked to close the screen in every case.
        if (url != null && url.length > 0) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(Intent.createChooser(intent, getString(R.string.choose_browser)))
        }
        host?.closeWebView()
    }

    override fun loadUrlWithHeaders(url: String?, headers: Map<String, String>?) {
        if (url == null || headers == null) {
            return
        }
        webView?.loadUrl(url, headers)
    }

    /**
     * closeWebView defaults both arguments to null, which finishes without setting a result.
     */
    interface WebViewHost {
        fun closeWebView(resultCode: Int? = null, data: Intent? = null)
        fun openExternalLink(link: LinkItem)
        fun closeApp()
    }
}
