/*
 * Feeds a wheel widget with text rows taken straight from an array, in the app's regular font. The
 * row count is kept apart from the array and can be changed through setItemsCount. On the first
 * row built, every label is measured and that width becomes the minimum width of each row, so the
 * column does not jump as the wheel turns.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter
import kotlin.math.ceil

class NumberWheelAdapter2(
    context: Context,
    private val items: Array<String?>?,
    private var itemsCount: Int
) : AbstractWheelTextAdapter(context, R.layout.time_number) {
    /**
     * -1 means not measured yet, and the measuring in getItem happens only once.
     */
    private var minWidth = -1f
    private fun measureMaxWidth(ss: Array<String?>?, paint: Paint): Float {
        var width = 0f
        // Yields the width of the widest string, or 0 when either array is null.
        if (items != null && ss != null) {
            for (i in ss) {
                if (width < paint.measureText(i)) {
                    width = paint.measureText(i)
                }
            }
        }
        return width
    }

    fun setItemsCount(count: Int) {
        itemsCount = count
    }

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, convertView, parent)
        val textView =
            view.findViewById<View>(R.id.text) as TextView
        FontManager.setRegular(textView)

        textView.text = items?.get(index)

        // Example: labels measuring 23.4 and 31.2 px give ceil(31.2) = 32. That value is raised to
        // the TextView's own minimum width if that one is larger.
        if (minWidth == -1f) {
            minWidth = ceil(measureMaxWidth(items, textView.paint).toDouble()).toFloat()
            if (minWidth < textView.minimumWidth) minWidth = textView.minimumWidth.toFloat()
        }

        // It stays 0 only when nothing was measured and the layout had no minimum width, and then
        // the layout's width is left alone.
        if (minWidth > 0) {
            textView.minimumWidth = minWidth.toInt()
        }

        return view
    }

    override fun getItemsCount(): Int {
        return itemsCount
    }

    override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }

    /**
     * Returns empty text because getItem writes the label itself after super builds the view.
     */
    override fun getItemText(index: Int): CharSequence? {
        return ""
    }

}
