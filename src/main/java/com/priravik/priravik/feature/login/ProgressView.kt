/*
 * Lets callers show or hide a loader, with an optional message and cancelability.
 */
package com.priravik.priravik.feature.login

import android.view.View

interface ProgressView {
    val loaderView: View

    fun hideLoader()
    fun showLoader(message: String?, isCancelable: Boolean)
}
