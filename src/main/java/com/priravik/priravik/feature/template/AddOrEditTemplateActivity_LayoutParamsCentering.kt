package com.priravik.priravik.feature.template

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * Gives the badge fresh linear params with the same size, centred and with no margins.
 */
internal val centerLayoutParamsInForm: (ViewGroup.LayoutParams) -> ViewGroup.LayoutParams = {
    LinearLayout.LayoutParams(
            it.width,
            it.height
    ).apply {
        gravity = Gravity.CENTER
        leftMargin = 0
        topMargin = 0
        rightMargin = 0
        bottomMargin = 0
    }
}
