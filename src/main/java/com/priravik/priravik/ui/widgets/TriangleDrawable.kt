/*
 * Fills an upward-pointing triangle in one color, with its base along the bottom edge and its apex
 * at the top middle of the bounds. The path is rebuilt whenever the bounds change, and it is built
 * on the first draw if none exists yet.
 */
package com.priravik.priravik.ui.widgets

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable

class TriangleDrawable(color: Int) : ColorDrawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var path: Path? = null

    init {
        paint.style = Paint.Style.FILL
        paint.color = color
    }

    @Synchronized
    private fun updatePath(bounds: Rect?) {
        // Null bounds keep the previous path.
        if (bounds == null) return
        path = Path()
        // Points are relative to 0,0, not bounds.left/top: 100x50 bounds give (0,50), (50,0),
        // (100,50), closing back to (0,50).
        path?.moveTo(0f, bounds.height().toFloat())
        path?.lineTo(bounds.width() / 2f, 0f)
        path?.lineTo(bounds.width().toFloat(), bounds.height().toFloat())
        path?.lineTo(0f, bounds.height().toFloat())
    }

    override fun draw(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT)
        if (path == null) {
            updatePath(bounds)
        }
        path?.let { canvas.drawPath(it, paint) }
    }

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        updatePath(bounds)
    }
}
