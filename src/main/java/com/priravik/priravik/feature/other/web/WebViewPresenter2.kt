/*
 * Drives a web view screen from its arguments: a URL, an optional POST body, a replenishment flag
 * and an account id. When no URL is given, it asks WebViewInteractor.createBinding for a form URL
 * and POST parameters instead. buildUrl fills the URL's placeholders before display decides
 * whether the view loads it with headers, by POST or by plain GET. The fields are shared state
 * written by handleArguments and buildUrl and read by display and onPageTitle, so buildUrl must
 * run before display. Failures in either background coroutine finish the view through the two
 * exception handlers.
 */
package com.priravik.priravik.feature.other.web

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.WebViewInteractor
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.utils.ApiUrlBuilder
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.utils.LocaleSettings
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WebViewPresenter2 constructor(val context: Context,
                                    private val authInteractor: AuthInteractor,
                                    val webViewInteractor: WebViewInteractor,
                                    view: WebViewView,
                                    val deviceIdProvider: DebugPreferencesProvider?)
    : Presenter<WebViewView>(view.asWeakReference(), view), WebViewPresenter {

    private var webUrl: String? = null
    private var hasWebUrl = false
    private var postParams: String? = null
    private var replenishment = false
    private var accountId: Int? = -1

    private fun display() {
        launchOnView(scope) {
            // Below Lollipop, a URL that came from createBinding rather than the arguments takes
            // the final else and loads as a plain GET, ignoring any POST parameters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || hasWebUrl) {
                if (isPostSupported()) {
                    if (postParams.isNullOrEmpty()) {
                        val headers = HashMap<String, String>()
                        // The device id is URI-encoded and sent as a Udid header only when it is
                        // non-empty.
                        val udid = Uri.encode(ApiUrlBuilder(this@WebViewPresenter2.context, deviceIdProvider?.getDebugPreferences()).deviceId)
                        if (udid.isNotEmpty()) {
                            headers["Udid"] = udid
                        }
                        loadUrlWithHeaders(webUrl, headers)
                    } else {
                        // Kotlin's toByteArray encodes the POST body as UTF-8.
                        postUrl(webUrl, postParams?.toByteArray())
                    }
                } else {
                    showLoading()
                    // Without POST support, a URL without post parameters loads as a plain GET;
                    // one with them finishes with an error message.
                    if (postParams.isNullOrEmpty()) {
                        loadUrl(webUrl)
                    } else {
                        finishView(message = getString(R.string.ProgramErrorMsg))
                    }
                }
            } else {
                loadUrl(webUrl)
            }
        }
    }


    override fun handleArguments(arguments: Bundle?) {
        arguments?.let {
            val url = it.getString("web_url")
            webUrl = url
            // hasWebUrl records only whether the caller supplied a URL and is not changed when
            // createBinding supplies one; it picks the title in onPageTitle and the branch in
            // display.
            hasWebUrl = (url != null && url.isNotEmpty())
            postParams = it.getString("post_params")
            replenishment = it.getBoolean("replenishment", false)
            // With no arguments or no accountId key, accountId stays -1.
            accountId = it.getInt("accountId", -1)
        }

        // This runs on the IO dispatcher, and any exception thrown here, such as one from
        // createBinding, reaches ArgsExceptionHandler, which closes the view.
        launch(Dispatchers.IO + ArgsExceptionHandler()) {
            runWithView {
                hideLoading()
                if (webUrl.isNullOrEmpty().not()) {
                    buildUrl()
                    display()
                } else {
                    // accountId is never null here because it starts at -1 and getInt returns a
                    // non-null Int, so -1 is what gets passed when no account id was given.
                    val response = webViewInteractor.createBinding(accountId!!)
                    if (response != null && response.formUrl.isNullOrEmpty().not()) {
                        webUrl = response.formUrl
                        postParams = response.postParameter
                        buildUrl()

                        // When inside is false, the form URL loads as a GET without its POST
                        // parameters; when it is true or null, the URL goes through display.
                        val inside = response.inside
                        if (inside != null)
                            if (inside) display() else loadUrl(webUrl)
                        else
                            display()


                    } else {
                        finishView()
                    }
                }
            }
        }
    }

    // Fills the #authKey#, #udid#, #city# and #locale# placeholders of the URL
    private fun buildUrl() {
        val url = webUrl
        if (url.isNullOrEmpty())
            return
        // The cast requires the injected context to be the application object; any other Context
        // throws ClassCastException.
        val appG = context as PriravikApplication
        val aut = authInteractor.currentSession
        val serverLang = LocaleSettings.getInstance().getServerLanguage()
        // A missing auth key or device info becomes an empty string, so "k=#authKey#&l=#locale#"
        // with no key and server language "ru" becomes "k=&l=ru".
        val item1 = url.replace("#authKey#", aut.authKey ?: "")
        val uid = HelperFunctions.getDebugInfo(appG, deviceIdProvider)
        val item2 = item1.replace("#udid#", uid ?: "")
        // The #city# placeholder is filled from the session location's city id.
        val item3 = item2.replace("#city#", (aut.location.cityId.toString()))
        webUrl = item3.replace("#locale#", serverLang)
    }

    /**
     * After buildUrl has run, this returns the substituted URL, not the raw argument.
     */
    override fun getCurrentUrl() = webUrl

    override fun onPageTitle(title: String?) {
        launchOnView(scope) {
            // Caller-supplied URLs show the page's own title, while bound forms get a fixed title
            // chosen by the replenishment flag.
            if (hasWebUrl)
                setTitle(title)
            else
                if (!replenishment) setTitle(getString(R.string.create_bind_card)) else setTitle(getString(R.string.account_replenishment))
        }
    }

    override fun sendInfo(url: String?) {
        // A null URL is ignored, and the view stays open.
        if (url != null)
            launch(Dispatchers.IO + SendActionExceptionHandler()) {
                val message = webViewInteractor.sendAction(url)
                // The interactor's reply goes back to the caller as the "message" extra with
                // RESULT_OK.
                runWithView { finishView(RESULT_OK, intent = Intent().putExtra("message", message)) }
            }
    }


    /**
     * Closes the view with the default result when argument handling or binding throws.
     */
    private inner class ArgsExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            launchOnView(scope) {
                finishView()
            }
        }
    }

    /**
     * Closes with RESULT_CANCELED when sendAction throws, so the caller can tell a failed action
     * from the RESULT_OK success path.
     */
    private inner class SendActionExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            launchOnView(scope) {
                finishView(RESULT_CANCELED)
            }
        }
    }
}
