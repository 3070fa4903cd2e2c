/*
 * RecyclerView asks getItemOffsets about each child during layout. This decoration adds space only
 * to the items at adapter positions 0 and itemCount - 1; all other items get zero offsets.
 */
package ru.priravik.tools.ui

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds [startPadding] before the first item and [endPadding] after the last one: above and below
 * in a vertical list ([orientation] 0), at the start and end of the row in a horizontal one
 * ([orientation] 1, mirrored for right-to-left layouts).
 */
class PaddingItemDecoration(
    private val orientation: Int,
    private val startPadding: Int,
    private val endPadding: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view that is being removed or not yet bound has no adapter position, so it gets no
        // extra space.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val before = if (position == 0) startPadding else 0
        // A list with one item gives that item both paddings. Any orientation value other than 1
        // is treated as vertical.
        val after = if (position == state.itemCount - 1) endPadding else 0
        if (orientation == HORIZONTAL) {
            if (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                // Rect.set takes left, top, right, bottom. In right-to-left layouts the first item
                // sits at the right edge, so before goes on the right side.
                outRect.set(after, 0, before, 0)
            } else {
                outRect.set(before, 0, after, 0)
            }
        } else {
            outRect.set(0, before, 0, after)
        }
    }

    private companion object {
        const val HORIZONTAL = 1
    }
}
