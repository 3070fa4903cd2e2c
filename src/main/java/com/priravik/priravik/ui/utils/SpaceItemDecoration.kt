/*
 * Adds 8 dp of bottom spacing under every RecyclerView item except the last.
 */
package com.priravik.priravik.ui.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.utils.dpToPx

class SpaceItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val spacingPx = context.dpToPx(8)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With no adapter, the last index falls back to 0, so the first item then gets no spacing.
        if (parent.getChildAdapterPosition(view) != (parent.adapter?.let { it.itemCount - 1 } ?: 0)) {
            outRect.bottom = spacingPx
        }
    }
}
