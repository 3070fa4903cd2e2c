/*
 * Maps any layout params to new LinearLayout params with the same width and height, centered
 * gravity and all margins set to zero, while null maps to null.
 */
package com.priravik.priravik.feature.edittrip

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

private object CenteredLayoutParams : (ViewGroup.LayoutParams?) -> ViewGroup.LayoutParams?  {
    override fun invoke(params: ViewGroup.LayoutParams?): ViewGroup.LayoutParams? {
        return params?.run {
            LinearLayout.LayoutParams(width, height).apply {
                gravity = Gravity.CENTER
                leftMargin = 0
                topMargin = 0
                bottomMargin = 0
                rightMargin = 0
            }
        }
    }
}
