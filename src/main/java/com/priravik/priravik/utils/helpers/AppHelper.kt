/*
 * Sets up an EditText's Done key through an editor action listener; one call per field, and it
 * replaces any listener already set.
 */
package com.priravik.priravik.utils.helpers

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object AppHelper {

    /**
     * For a field at the bottom of the screen: the IME Done action hides the keyboard and clears
     * the focus, so the keyboard no longer covers the screen's bottom controls.
     */
    fun setupBottomNavigatableEditText(editText: EditText) {
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        editText.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val keyboardManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                keyboardManager?.hideSoftInputFromWindow(view.windowToken, 0)
                view.clearFocus()
                // Returning true marks the action handled, so the default Done handling is
                // skipped; other actions return false and keep theirs.
                true
            } else {
                false
            }
        }
    }
}
