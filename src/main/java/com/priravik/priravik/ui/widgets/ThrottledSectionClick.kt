/*
 * Click listener for one TextAccentButton section: when its base class calls onSafeClick, it
 * reports its stored index to the button's current callbacks, if any.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.view.View
import com.priravik.priravik.click.ThrottledClickListener

class ThrottledSectionClick(
        delay: Long,
        private val index: Int,
        section: View,
        private val button: TextAccentButton,
        c: Context
) : ThrottledClickListener(delay) {

    override fun onSafeClick(v: View) {
        button.callbacks?.onSectionClick(index)
    }
}
