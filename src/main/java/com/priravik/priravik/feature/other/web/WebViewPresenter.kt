/*
 * Contract the fragment calls for arguments, current URL, titles and info.
 */
package com.priravik.priravik.feature.other.web

import android.os.Bundle

interface WebViewPresenter {
    fun handleArguments(arguments: Bundle?)
    fun getCurrentUrl():String?
    fun onPageTitle(title:String?)
    fun sendInfo(info:String?)
}
