/*
 * Draws the theme's list divider drawable under every visible RecyclerView child, spanning the
 * parent's width between its left and right padding.
 */
package com.priravik.priravik.ui.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ListDividerDecoration(context: Context?) : RecyclerView.ItemDecoration()  {

    private val divider: Drawable?

    init {
        // A null context or an unresolved attribute leaves divider null, and onDraw then draws
        // nothing.
        val array = context?.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        divider = array?.getDrawable(0)
        array?.recycle()
    }

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val d = divider ?: return
        val left = parent.paddingLeft
        val right: Int = parent.width - parent.paddingRight
        val childCount: Int = parent.childCount
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            val layoutParams: RecyclerView.LayoutParams? = child.layoutParams as? RecyclerView.LayoutParams
            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height; a child bottom of 200, margin 8 and height 2 give bounds from 208
            // to 210.
            val top: Int = child.bottom + (layoutParams?.bottomMargin ?: 0)
            val bottom: Int = top + d!!.intrinsicHeight
            d.setBounds(left, top, right, bottom)
            d.draw(c)
        }
    }

}
