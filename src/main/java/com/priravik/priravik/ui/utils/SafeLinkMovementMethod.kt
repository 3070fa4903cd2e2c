/*
 * Link movement method that catches anything thrown while a touch on the text is handled, shows a
 * short error toast instead, and reports the event as consumed.
 */
package com.priravik.priravik.ui.utils

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView
import android.widget.Toast
import com.priravik.base.R

class SafeLinkMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView?, buffer: Spannable, event: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(widget, buffer, event)
        } catch (ex: Throwable) {
            widget?.context?.let {
                Toast.makeText(it, it.getString(R.string.ProgramErrorMsg), Toast.LENGTH_SHORT).show()
            }
            true
        }
    }

    companion object {
        private var instance: SafeLinkMovementMethod? = null

        /**
         * Creates one instance on the first call and returns that same instance afterwards.
         */
        @JvmStatic
        fun getInstance(): SafeLinkMovementMethod =
            instance ?: SafeLinkMovementMethod().also { instance = it }
    }
}
