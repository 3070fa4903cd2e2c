/*
 * Returns the OpenGL ES version string that the device configuration reports, read through
 * ActivityManager.
 */
package ru.priravik.tools

import android.app.ActivityManager
import android.content.Context

object OpenGL {

    /**
     * OpenGL ES version the device supports, e.g. "3.2".
     */
    fun getOpenGlVersion(context: Context): String {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.deviceConfigurationInfo.glEsVersion
    }
}
