/*
 * Widens the delete button's tap area in a route row by giving its parent a TouchDelegate whose
 * rectangle is the button's hit rect grown by 24 dp on each side.
 */
package com.priravik.priravik.ui.adapters

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import com.priravik.priravik.utils.dpToPx

internal class DeleteTouchAreaExpander(
    private val holder: RoutePointAdapter.EditableRoutePointHolder
) : Runnable {
    override fun run() {

        (holder.deleteButton.parent as? View)?.let { parentView ->
            val rect = Rect()
            val context = holder.deleteButton.context
            val extra = context.dpToPx(24)
            // This needs finished layout, so the adapter posts this runnable to the parent instead
            // of running it directly.
            holder.deleteButton.getHitRect(rect)
            rect.top -= extra
            rect.left -= extra
            rect.right += extra
            rect.bottom += extra
            parentView.touchDelegate = TouchDelegate(rect, holder.deleteButton)
        }
    }
}
