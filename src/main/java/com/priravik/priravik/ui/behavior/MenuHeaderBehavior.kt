/*
 * Shrinks a ConstraintLayout header while a sibling NestedScrollView scrolls, down to minHeight.
 * The header's starting height is recorded once, on the first dependent-view callback. Each later
 * nested scroll sets the header height to that starting height minus the scroll offset. Only
 * vertical scrolls are accepted, and a fling is stopped once the header reaches either bound.
 */
package com.priravik.priravik.ui.behavior

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

class MenuHeaderBehavior(context: Context, val minHeight: Int) :
    CoordinatorLayout.Behavior<ConstraintLayout>(context, null) {
    /**
     * Ensures initialHeight is taken only once, so the heights this behavior sets later never
     * overwrite it.
     */
    private var captured = false
    private var initialHeight = 0
    private var currentHeight = 0

    fun getInitialHeight(): Int = initialHeight
    fun getCurrentHeight(): Int = currentHeight

    private fun captureInitialHeight(child: ConstraintLayout) {
        if (!captured) {
            initialHeight = child.height
            captured = true
        }
    }

    private fun updateTargetLayer(dyUnconsumed: Int, target: View, type: Int) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // && binds tighter than ||: a fling stops when moving up while fully expanded, or
            // moving down while fully collapsed.
            if (dyUnconsumed < 0 && currentHeight == initialHeight || dyUnconsumed > 0 && currentHeight == minHeight)
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH)
        }
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: ConstraintLayout, dependency: View): Boolean =
        dependency is NestedScrollView

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: ConstraintLayout,
        dependency: View
    ): Boolean {
        // This is the only place initialHeight is captured; it happens on the first change of the
        // NestedScrollView dependency.
        captureInitialHeight(child)
        return true
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: ConstraintLayout,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        super.onNestedScroll(
            coordinatorLayout,
            child,
            target,
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            type
        )

        // The target is cast to NestedScrollView, so the scrolling view must be one. Example:
        // initialHeight 300 with scrollY 120 gives 180, while scrollY 250 gives 50, which is
        // raised to minHeight 100. If no dependency change has been seen yet, initialHeight is 0
        // and the height is clamped to minHeight.
        currentHeight = initialHeight - (target as NestedScrollView).scrollY
        currentHeight = if (currentHeight < minHeight) minHeight else currentHeight

        (child.layoutParams as CoordinatorLayout.LayoutParams).apply {
            this.height = currentHeight

            // Reassigning the params is what makes the view request a new layout at the new
            // height.
            child.layoutParams = this
        }

        // Runs after the resize so that the bound checks use the height just set.
        updateTargetLayer(dyUnconsumed, target, type)
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: ConstraintLayout,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean =
        axes == ViewCompat.SCROLL_AXIS_VERTICAL

}
