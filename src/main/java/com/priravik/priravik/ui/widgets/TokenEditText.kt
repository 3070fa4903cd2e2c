/*
 * An EditText that reports the Back key to an optional listener before the input method handles
 * it. It also wraps its input connection so that a one-character backward delete from the keyboard
 * arrives as a KEYCODE_DEL key press (down then up) rather than a text edit. This lets key
 * listeners see backspace from keyboards that delete through the connection.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText

class TokenEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    interface ImeBackListener {

        fun onImeBack()

    }

    private var imeBackListener: ImeBackListener? = null

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        // The second argument, true, makes the wrapper mutable, so its target may be replaced
        // later.
        return BackspaceInputConnection(super.onCreateInputConnection(outAttrs), true)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                // Only the key release fires the listener, so one Back press produces one call.
                imeBackListener?.onImeBack()
            }
        }
        // Dispatches the event directly instead of calling super.onKeyPreIme, and returns that
        // result.
        return super.dispatchKeyEvent(event)
    }

    fun setOnImeBackListener(listener: ImeBackListener?) {
        imeBackListener = listener
    }

    // Удаление одного символа перед курсором (deleteSurroundingText(1, 0)) передаётся как нажатие KEYCODE_DEL.
    private inner class BackspaceInputConnection( connection: InputConnection?, mutable: Boolean)
        : InputConnectionWrapper(connection, mutable) {

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // Example: deleteSurroundingText(1, 0) sends DEL down and then up and returns true
            // only if both sends succeed, since && skips the up when the down fails; (2, 0) or (1,
            // 1) pass through unchanged.
            return if (beforeLength == 1 && afterLength == 0) {
                // Посылаем {@link KeyEvent#KEYCODE_DEL}.
                super.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && super.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            } else super.deleteSurroundingText(beforeLength, afterLength)
        }
    }

}
