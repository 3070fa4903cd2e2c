/*
 * Single-method callback, usable as a lambda, invoked when a dialog closes.
 */
package com.priravik.priravik.interactor

fun interface UniversalDialogCallback {

    fun onUniversalDialogClosed()
}
