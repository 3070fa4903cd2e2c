/*
 * Shows toasts on the main thread from any caller. Each toast is launched in GlobalScope on
 * Dispatchers.Main with a handler that only prints exceptions. Every show path goes through
 * showToastCompat, which shows the toast and, below API 30, then sets the regular font on its
 * message view. showSingleToast also keeps its toast in shared companion state so cancelToast can
 * cancel it later.
 */
package com.priravik.priravik.ui.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.widget.TextView
import android.widget.Toast
import com.priravik.priravik.l.fonts.FontManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ToastEx {

    companion object {

        /**
         * Set only by showSingleToast and cleared by cancelToast; toasts from show() are never
         * stored, so cancelToast cannot reach them.
         */
        private var currentToast: Toast? = null

        private fun showToastCompat(
            toast: Toast?
        ) {
            toast?.let { toast.show() }
            // On API 30 and above, Toast.view is null for text toasts, so styling is skipped; the
            // safe cast also tolerates a missing view.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // The font is adjusted only below API 30
                FontManager.setRegular(toast?.view?.findViewById(android.R.id.message) as? TextView)
            }
        }

        fun cancelToast() {
            // Runs on the caller's thread, unlike the show methods.
            currentToast?.cancel()
            currentToast = null
        }

        @SuppressLint("ShowToast")
        fun show(context: Context, resId: Int, isLong: Boolean) {
            GlobalScope.launch(Dispatchers.Main + ShowResExceptionHandler) {
                showToastCompat(Toast.makeText(context, resId, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT))
            }
        }

        @SuppressLint("ShowToast")
        fun show(context: Context, text: String, isLong: Boolean) {
            GlobalScope.launch(Dispatchers.Main + ShowTextExceptionHandler) {
                showToastCompat(Toast.makeText(context, text, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT))
            }
        }

        fun showSingleToast(context: Context, resId: Int, isLong: Boolean) {
            GlobalScope.launch(Dispatchers.Main + ShowSingleExceptionHandler) {
                // Assigned inside the coroutine, so a cancelToast call that runs first finds the
                // previous toast or none.
                currentToast = Toast.makeText(context, resId, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
                showToastCompat(currentToast)
            }
        }

        /**
         * Each launch has its own handler, so an exception from makeText or show is printed
         * instead of reaching the thread's default handler.
         */
        private object ShowTextExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
            }
        }

        private object ShowResExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
            }
        }

        private object ShowSingleExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
            }
        }
    }
}
