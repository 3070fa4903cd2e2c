/*
 * Opens a URL either in the app's own web view, through a custom action limited to the configured
 * package, or in an external viewer as a new task; any launch error gives false.
 */
package com.priravik.priravik.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.priravik.priravik.config.AppConfig

fun Context.browseLink(url :String, inWebView :Boolean) : Boolean {
    val action = if (inWebView) "priravik.action.WEB_VIEW" else Intent.ACTION_VIEW
    return try {
        startActivity(Intent(action).apply {
            if (inWebView) setPackage(AppConfig.getInstance().appId) else addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.parse(url)
        })

        true
    } catch (e: Throwable) {
        e.printStackTrace()
        false
    }
}
