package com.priravik.priravik.analytics

import android.app.Activity

/**
 * Contract for showing a tagged, typed message dialog from an activity, then hiding or dismissing
 * it.
 */
interface DialogHelper {
    fun showDialog(activity: Activity, tag: String, typeId: Int, message: String)
    fun dismissDialog()
    fun hideDialog()
}
