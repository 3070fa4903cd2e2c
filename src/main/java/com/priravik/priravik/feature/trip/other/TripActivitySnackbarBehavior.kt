/*
 * A CoordinatorLayout behavior that, each time the layout asks whether the child depends on a
 * Snackbar, moves that Snackbar up by bottomMargin pixels by rewriting its layout params.
 */
package com.priravik.priravik.feature.trip.other

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

class TripActivitySnackbarBehavior : CoordinatorLayout.Behavior<View> {
    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Zero or less leaves Snackbar params untouched. Set it before the Snackbar is laid out.
     */
    var bottomMargin: Int = 0

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency is Snackbar.SnackbarLayout) {
            val params = dependency.getLayoutParams()
            if (params is CoordinatorLayout.LayoutParams && bottomMargin > 0) {
                val clp = params as CoordinatorLayout.LayoutParams
                clp.bottomMargin = bottomMargin
                dependency.layoutParams = clp
            }
        }

        // Returns true for every sibling, not only Snackbars, so the child is treated as depending
        // on all of them.
        return true
    }
}
