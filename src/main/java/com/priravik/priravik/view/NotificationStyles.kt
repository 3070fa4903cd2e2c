/*
 * Sets the notification accent color and, only on API 28 in night mode, a dark colorized
 * background instead.
 */
package com.priravik.priravik.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.priravik.base.R

/**
 * Returns the same builder, so the call chains with other builder calls.
 */
inline fun NotificationCompat.Builder.setNotificationBackground(context: Context) = this.apply {
    if(Build.VERSION.SDK_INT == Build.VERSION_CODES.P){
        // Only the night bits of uiMode are compared; undefined counts as day, and any other value
        // leaves the color unset.
        when(context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK){
            Configuration.UI_MODE_NIGHT_UNDEFINED,
            Configuration.UI_MODE_NIGHT_NO -> setColor(ContextCompat.getColor(context, R.color.Accent))

            Configuration.UI_MODE_NIGHT_YES -> {
                setColor(ContextCompat.getColor(context, R.color.CustomNotificationDarkBackground))
                setColorized(true)
            }
        }
    } else {
        setColor(ContextCompat.getColor(context, R.color.Accent))
    }
}
