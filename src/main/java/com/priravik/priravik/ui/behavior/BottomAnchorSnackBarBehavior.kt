/*
 * Moves any Snackbar in the same CoordinatorLayout so that it sits above the view that carries
 * this behavior. The change is made as a side effect of layoutDependsOn, which CoordinatorLayout
 * calls for each sibling pair. It rewrites the snackbar's layout params to anchor it to the
 * child's top edge. Calling setAddOffset(true) beforehand adds an extra 8dp gap.
 */
package com.priravik.priravik.ui.behavior

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

class BottomAnchorSnackBarBehavior : CoordinatorLayout.Behavior<View> {
    /**
     * When true, the 8dp extra gap is added on the next layoutDependsOn call; params already
     * applied are not changed.
     */
    private var addOffset = false

    constructor()

    /**
     * Used when the behavior is named in XML; the no-argument constructor serves attachment from
     * code.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setAddOffset(addOffset: Boolean) {
        this.addOffset = addOffset
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        //change gravity to top
        if (dependency is Snackbar.SnackbarLayout) {
            val lp = dependency.layoutParams
            if (lp is CoordinatorLayout.LayoutParams) {
                lp.apply {
                    anchorId = child.id
                    anchorGravity = Gravity.TOP
                    gravity = Gravity.TOP
                    // Lifts the snackbar by the child's full height plus its top margin, e.g. a
                    // 56px child with an 8px top margin gives 64.
                    bottomMargin = child.measuredHeight + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                    if (addOffset) {
                        val offset = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8f,
                            parent.context.resources.displayMetrics
                        ).toInt()
                        bottomMargin += offset
                    }
                }
                dependency.layoutParams = lp
            }
        }
        // The base result is returned, so no real dependency is registered; only the params change
        // above has effect.
        return super.layoutDependsOn(parent, child, dependency)
    }
}
