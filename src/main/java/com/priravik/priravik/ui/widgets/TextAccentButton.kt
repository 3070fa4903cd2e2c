/*
 * Builds a row of clickable sections from XML attributes. It reads a layout resource and two
 * texts, inflates that layout once for each inherited section, and adds the result to the section
 * when the section is a ViewGroup. Each inflated view gets a ThrottledSectionClick that reports
 * its index to callbacks. The text1 TextView in the first two sections receives the first and
 * second text and a medium font.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.utils.useAttributes

open class TextAccentButton(
        context: Context, attrs: AttributeSet?,
) : SectionContainerView(context, attrs) {

    interface SectionClickListener {
        fun onSectionClick(index: Int)
    }

    @LayoutRes
    private var layoutId: Int = 0
    private var firstText: String? = null
    private var secondText: String? = null

    init {
        // Must run before the loop, because the loop reads layoutId and both texts.
        readAttributes(context, attrs)
        sections.forEachIndexed { index, section ->
            val container = runCatching {
                LayoutInflater.from(context).inflate(layoutId, this, false)
            }.getOrNull()?.apply {
                setOnClickListener(ThrottledSectionClick(1000, index, section, this@TextAccentButton, context))
                // Установка текста.
                findViewById<TextView>(android.R.id.text1)?.apply {
                    text = when(index) {
                        0 -> firstText
                        1 -> secondText
                        else -> null
                    }
                    FontManager.setMedium(this)
                }
            }
            if (container != null && section is ViewGroup) {
                section.addView(container)
            }
        }
    }

    /**
     * Read at click time, so it may be set after construction; while it is null, section clicks do
     * nothing.
     */
    var callbacks: SectionClickListener? = null

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.TextAccentButton, 0, 0).useAttributes {
            layoutId = getResourceId(R.styleable.TextAccentButton_buttonLayout, 0)
            firstText = getString(R.styleable.TextAccentButton_buttonTextFirst)
            secondText = getString(R.styleable.TextAccentButton_buttonTextSecond)
        }
    }

    /**
     * Performs a click on the text1 view found in the section; an out-of-range index or a missing
     * view does nothing, and any exception is swallowed by runCatching.
     */
    open fun clickSection(index: Int) {
        runCatching {
            sections.getOrNull(index)?.findViewById<TextView>(android.R.id.text1)?.performClick()
        }
    }

    /**
     * Same lookup as clickSection; null text is passed straight to the TextView.
     */
    fun setSectionText(index: Int, text: CharSequence?) {
        runCatching {
            sections.getOrNull(index)?.findViewById<TextView>(android.R.id.text1)?.text = text
        }
    }

    fun setSectionChecked(index: Int, checked: Boolean) {
        // Passes checked as the visibility flag to the inherited setSectionVisible, with false as
        // its third argument.
        setSectionVisible(index, checked, false)
    }
}
