/*
 * Supplies entrance names as TextView rows for a list or spinner, and measures any ListAdapter's
 * rows to find the widest one. getView reuses a recycled view only when it is already a TextView;
 * otherwise it inflates item_entrance and applies FontManager's regular setting once.
 * measureMaxItemWidth calls getView for each position under one shared, unattached FrameLayout
 * parent and returns the largest measured width in pixels.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListAdapter
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager

class EntranceAdapter(context: Context, porches: List<String>) : ArrayAdapter<String>(context, 0, porches) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        // The is-check also catches null, so a recycled view of any other type is replaced instead
        // of being cast.
        if (view !is TextView)
            view = (inflater.inflate(R.layout.item_entrance, parent, false) as TextView).apply {
                FontManager.setRegular(this)
            }
        // Text is set on every call, so a recycled row never keeps the previous position's label.
        view!!.text = getItem(position)
        return view
    }

    companion object {
        fun measureMaxItemWidth(mContext: Context, listAdapter: ListAdapter): Int {
            val resources = mContext.resources
            val dm = resources.displayMetrics
            val maxWidth = dm.widthPixels
            // Rows may grow as wide as the screen but no wider; height is left unconstrained
            // because only width is read.
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            var itemView: View? = null
            var itemType = 0
            var widthContainer: FrameLayout? = null
            var width = 0
            val count = listAdapter.count
            for (position in 0 until count) {
                val positionType = listAdapter.getItemViewType(position)
                // A view is never passed back as convertView for a different view type, so the
                // recycled view is dropped when the type changes.
                if (positionType != itemType) {
                    itemType = positionType
                    itemView = null
                }
                if (widthContainer == null) {
                    widthContainer = FrameLayout(mContext)
                }
                // The previous view is handed back for reuse, so a recycling adapter refills one
                // view for every position.
                itemView = listAdapter.getView(position, itemView, widthContainer)
                itemView!!.measure(widthMeasureSpec, heightMeasureSpec)
                val itemWidth = itemView.measuredWidth
                if (itemWidth > width) {
                    width = itemWidth
                }
            }
            return width
        }
    }
}
