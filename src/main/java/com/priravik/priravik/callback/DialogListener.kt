/*
 * Callback with two hooks, one for confirming and one for dismissing a dialog.
 */
package com.priravik.priravik.callback

interface DialogListener {

    fun onConfirm()

    fun onDismiss()

}
