/*
 * Builds the keypad in code, without a layout file. A vertical LinearLayout with 16 dp padding
 * holds a large TextView that echoes the keys and a three-column grid of the twelve KEYS. Each
 * button appends its key to the echo right away. It also passes that one key to the activity, if
 * the activity implements DialpadListener. Nothing is collected or sent later.
 */
package com.priravik.priravik.feature.voip

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.utils.dpToPx

/**
 * Keypad for sending tones during a call. Each key goes to the activity, which implements
 * [DialpadListener], as soon as it is pressed; the keys pressed so far are shown above the pad.
 */
class DialpadDialog : BottomSheetDialogFragment() {

    interface DialpadListener {
        /**
         * Receives one key per press, such as "5" or "#", never the whole typed string.
         */
        fun onDigitPressed(digits: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val padding = context.dpToPx(16)
        content.setPadding(padding, padding, padding, padding)

        // Held only in this view, so the echo starts empty whenever the view is created again.
        val typed = TextView(context)
        typed.gravity = Gravity.CENTER
        typed.textSize = 28f
        FontManager.setRegular(typed)
        content.addView(typed, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val grid = GridLayout(context)
        // Three columns with twelve keys give four rows: 1 2 3, 4 5 6, 7 8 9, * 0 #.
        grid.columnCount = 3
        KEYS.forEach { key ->
            val button = Button(context)
            button.text = key
            button.textSize = 22f
            button.setOnClickListener {
                typed.append(key)
                (activity as? DialpadListener)?.onDigitPressed(key)
            }
            FontManager.setRegular(button)
            // A width of 0 with column weight 1 makes the three columns share the sheet's width
            // equally.
            grid.addView(button, GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1f)
            ).apply { width = 0 })
        }
        content.addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return content
    }

    companion object {
        private val KEYS = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#")

        fun newInstance(): DialpadDialog = DialpadDialog()
    }
}
