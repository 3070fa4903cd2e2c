/*
 * Every instance shows the clear-text end icon, because init runs after the superclass constructor
 * has read the XML attributes.
 */
package ru.priravik.tools.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout

/**
 * Text field layout whose end icon clears the text.
 */
class ClearableEditTextLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextInputLayout(context, attrs) {

    init {
        endIconMode = END_ICON_CLEAR_TEXT
    }
}
