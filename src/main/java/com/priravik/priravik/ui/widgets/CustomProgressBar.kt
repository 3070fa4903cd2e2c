/*
 * A ProgressBar that tints its indeterminate drawable with the progressColor XML attribute. On API
 * 29 and up it uses BlendModeColorFilter; below that it uses the older PorterDuff call with the
 * same SRC_ATOP mode.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.widget.ProgressBar
import com.priravik.base.R

class CustomProgressBar(
    context: Context,
    attributeSet: AttributeSet?
) : ProgressBar(context, attributeSet) {

    init {
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(
            attributeSet, R.styleable.CustomProgressBar, 0, 0
        )
        // Falls back to 0 when the attribute is not set.
        val progressColor = typedArray.getColor(R.styleable.CustomProgressBar_progressColor, 0)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.indeterminateDrawable.colorFilter = BlendModeColorFilter(progressColor, BlendMode.SRC_ATOP)
        } else {
            this.indeterminateDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP)
        }

        // Recycled only after the colour has been read; the TypedArray must not be used after
        // this.
        typedArray.recycle()
    }
}
