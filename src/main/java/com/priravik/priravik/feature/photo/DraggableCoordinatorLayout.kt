/*
 * A CoordinatorLayout that lets its children be dragged vertically by routing touch events through
 * a ViewDragHelper. Interception and touch handling feed the helper. The helper's callback decides
 * which child may be captured and forwards capture, movement and release to one registered
 * ViewDragListener. Children registered with addChildView form the set that may be dragged; until
 * one is registered, any visible child can be.
 */
package com.priravik.priravik.feature.photo

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.customview.widget.ViewDragHelper

class DraggableCoordinatorLayout(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout(context, attrs) {

    /**
     * Receives the helper's drag events. The layout never settles a released child back itself, so
     * the listener decides what a release means.
     */
    interface ViewDragListener {
        fun onViewCaptured(capturedChild: View, activePointerId: Int)
        fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float)
        fun onPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int)
    }

    private var dragListener: ViewDragListener? = null
    /**
     * Children allowed to be dragged; filled only through addChildView and never cleared.
     */
    private val childViews: MutableList<View> = mutableListOf()
    private val dragCallback: ViewDragHelper.Callback = object : ViewDragHelper.Callback() {
        // Horizontal movement is locked, only vertical dragging is possible
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return 0
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // The top is passed through unclamped, so the child can be dragged past the layout's
            // edges.
            return top
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            // Nonzero ranges let the helper's touch-slop checks count movement on each axis when
            // deciding whether to capture.
            return child.width
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return child.height
        }

        override fun onViewCaptured(child: View, pointerId: Int) {
            dragListener?.onViewCaptured(child, pointerId)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            dragListener?.onPositionChanged(changedView, left, top, dx, dy)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            dragListener?.onViewReleased(releasedChild, xvel, yvel)
        }

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Children that are INVISIBLE or GONE are never captured, even when registered.
            return child.visibility == View.VISIBLE && child.isDragAllowed()
        }
    }

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, dragCallback)

    // With no registered children every child may be dragged
    private fun View.isDragAllowed(): Boolean {
        return childViews.isEmpty() || childViews.contains(this)
    }

    fun addChildView(child: View) {
        // Only direct children can be registered; any other view throws IllegalArgumentException.
        if (child.parent != this) throw IllegalArgumentException()
        childViews += child
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The helper looks first, so a drag started over a child is taken from that child;
        // otherwise normal CoordinatorLayout interception applies.
        return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        kotlin.runCatching {
            // Exceptions thrown by the helper are discarded, and the event always continues to
            // CoordinatorLayout's own handling.
            dragHelper.processTouchEvent(ev)
        }
        return super.onTouchEvent(ev)
    }

    fun setViewDragListener(viewDragListener: ViewDragListener) {
        // Replaces any earlier listener; with none set, dragging still moves the child but nothing
        // reacts to it.
        dragListener = viewDragListener
    }

}
