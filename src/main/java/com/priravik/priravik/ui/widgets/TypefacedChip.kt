/*
 * A Chip that wraps non-empty text in a CustomTypefaceSpan built from the chip's current typeface
 * and covering the whole string. Null or empty text, or a null typeface, is set unchanged.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.priravik.priravik.l.fonts.CustomTypefaceSpan

class TypefacedChip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : Chip(context, attrs, defStyleAttr) {

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (typeface == null || text.isNullOrEmpty()) {
            super.setText(text, type)
            return
        }

        // The span runs from 0 to text.length with no flags, then the spanned copy replaces the
        // plain text.
        SpannableStringBuilder(text).also { stringBuilder ->
            stringBuilder.setSpan(CustomTypefaceSpan("sans-serif", typeface), 0,
                    text.length, 0)
            super.setText(stringBuilder, type)
        }
    }
}
