/*
 * Wraps showing and dismissing a Snackbar so that callers can pass an optional callback or a
 * snackbar that may be null.
 */
package ru.priravik.tools

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

object SnackBarExtension {

    /**
     * Shows [snackbar], first adding [callback] when one is given.
     */
    fun show(snackbar: Snackbar, callback: BaseTransientBottomBar.BaseCallback<Snackbar>?) {
        if (callback != null) {
            // The callback is added before show, so it also gets the shown event.
            snackbar.addCallback(callback)
        }
        snackbar.show()
    }

    fun dismiss(snackbar: Snackbar?) {
        snackbar?.dismiss()
    }
}
