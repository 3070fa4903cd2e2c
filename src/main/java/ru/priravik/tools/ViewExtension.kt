/*
 * Each method is one safe-call assignment, so a null view skips the setter without throwing. A
 * null background clears the view's background.
 */
package ru.priravik.tools

import android.graphics.drawable.Drawable
import android.view.View

/**
 * View setters that accept a view which may be absent; a null view is left alone.
 */
object ViewExtension {

    fun setVisibility(view: View?, visibility: Int) {
        view?.visibility = visibility
    }

    fun setBackground(view: View?, background: Drawable?) {
        view?.background = background
    }

    fun setEnabled(view: View?, enabled: Boolean) {
        view?.isEnabled = enabled
    }
}
