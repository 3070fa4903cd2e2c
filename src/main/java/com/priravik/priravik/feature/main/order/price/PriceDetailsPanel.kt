/*
 * Builds its views in code from the arguments that newInstance sets. The layout is a vertical list
 * with one row per price detail, then a total row, then a button whose text comes from the
 * arguments. createRow lays out each row as a title and subtitle column that fills the spare
 * width, with the value on the right. Any way of closing the sheet reaches onDismiss, which
 * notifies the callback.
 */
package com.priravik.priravik.feature.main.order.price

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.utils.dpToPx
import com.priravik.priravik.view.ViewUtils

/**
 * Bottom sheet with the price breakdown of a calculation: one row per detail, then the price and a
 * button that closes the sheet. The target fragment, or else the activity, implements [Callback].
 */
class PriceDetailsPanel : BottomSheetFragment() {

    interface Callback {
        fun onPriceDetailsDismissed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = context.dpToPx(16)
        // This is null when the panel was created without newInstance. The sheet then shows only
        // an empty total row and the button.
        val details = arguments?.getParcelable<CalculateResponse>(EXTRA_DETAILS)

        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(padding, padding, padding, padding)

        details?.priceDetails?.forEach { item ->
            content.addView(createRow(content, item.title, item.subtitle, item.value))
        }
        // The total row is always added, even when the calculation has no price.
        content.addView(createRow(content, details?.priceString, details?.priceSubtitle, details?.price))

        val button = Button(context)
        button.text = arguments?.getString(EXTRA_BUTTON_TEXT)
        // dismiss leads to onDismiss, so the button and other dismissals notify the callback the
        // same way.
        button.setOnClickListener { dismiss() }
        FontManager.setMedium(button)
        content.addView(button)
        return content
    }

    private fun createRow(parent: ViewGroup, title: String?, subtitle: String?, value: String?): View {
        val context = parent.context
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        // The 8 dp bottom padding spaces consecutive rows apart.
        row.setPadding(0, 0, 0, context.dpToPx(8))

        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        val titleView = TextView(context)
        titleView.text = title
        val subtitleView = TextView(context)
        subtitleView.text = subtitle
        // A blank subtitle hides its view, so the title alone is centred vertically against the
        // value.
        ViewUtils.setVisible(subtitleView, !subtitle.isNullOrBlank())
        texts.addView(titleView)
        texts.addView(subtitleView)
        // Zero width with weight 1 gives the text column all the width the value does not take,
        // which pushes the value to the right edge.
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        val valueView = TextView(context)
        valueView.text = value
        row.addView(valueView)

        FontManager.setRegular(titleView, subtitleView, valueView)
        return row
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        ((targetFragment as? Callback) ?: (activity as? Callback))?.onPriceDetailsDismissed()
    }

    companion object {
        private const val EXTRA_DETAILS = "details"
        private const val EXTRA_BUTTON_TEXT = "buttonText"

        /**
         * The only way to fill both arguments that onCreateView reads.
         */
        fun newInstance(details: CalculateResponse, buttonText: String): PriceDetailsPanel {
            return PriceDetailsPanel().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_DETAILS, details)
                    putString(EXTRA_BUTTON_TEXT, buttonText)
                }
            }
        }
    }
}
