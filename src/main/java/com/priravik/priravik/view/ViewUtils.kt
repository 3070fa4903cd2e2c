/*
 * Visibility, alpha, padding and styling helpers for views. The top-level extensions take a
 * nullable receiver. ViewUtils repeats the visibility ones as plain functions that take the view
 * as an argument, and adds alpha, touch, inset and layout helpers; these also skip a null view
 * except where the parameter is non-null.
 */
package com.priravik.priravik.view

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import com.priravik.priravik.utils.useAttributes

/**
 * Does nothing for a null view, like every helper in this file.
 */
fun View?.show() {
    this?.visibility = View.VISIBLE
}

/**
 * Hidden views are GONE, so they give up their space in the layout.
 */
fun View?.hide() {
    this?.visibility = View.GONE
}

/**
 * INVISIBLE hides the view but keeps its space in the layout.
 */
fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

fun View?.setVisible(visible: Boolean) {
    if (visible) show() else hide()
}

fun TextView?.applyTextAppearance(@StyleRes resId: Int) {
    // Goes through TextViewCompat, which also covers API levels below 23.
    if (this != null) TextViewCompat.setTextAppearance(this, resId)
}

object ViewUtils {

    fun show(view: View?) = view.show()

    fun hide(view: View?) = view.hide()

    fun invisible(view: View?) = view.invisible()

    fun setVisible(view: View?, visible: Boolean) = view.setVisible(visible)

    /**
     * Only VISIBLE counts; a null view is not visible.
     */
    fun isVisible(view: View?): Boolean = view?.visibility == View.VISIBLE

    fun resetAlpha(view: View?) {
        view?.alpha = 1f
    }

    /**
     * Shows the view fully opaque, ready to be faded out.
     */
    fun prepare(view: View?) {
        resetAlpha(view)
        show(view)
    }

    /**
     * Shows the view fully transparent, ready to be faded in.
     */
    fun showTransparent(view: View?) {
        view?.alpha = 0f
        show(view)
    }

    /**
     * Gives the view the theme's selectable item background, so touches get visible feedback.
     */
    fun setTouchable(view: View) {
        val outValue = TypedValue()
        // resolveRefs true follows the theme reference to the drawable's resource id.
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        view.setBackgroundResource(outValue.resourceId)
        view.isClickable = true
    }

    fun adjustForSystemBars(view: View) {
        view.fitsSystemWindows = true
        // The flag only matters when insets are dispatched, so a new dispatch is requested right
        // away.
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * Does nothing when the view's layout params carry no margins.
     */
    fun setMarginBottom(view: View?, margin: Int) {
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.bottomMargin = margin
        // Setting the params again makes the view request a new layout with the new margin.
        view.layoutParams = params
    }

    fun setBottomPadding(view: View?, padding: Int) {
        if (view == null) return
        // Left and right are used as they are, not start and end.
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, padding)
    }

    /**
     * Takes the background from the style; other attributes of the style are not applied.
     */
    fun applyStyle(view: View, @StyleRes styleResId: Int) {
        view.context.obtainStyledAttributes(styleResId, intArrayOf(android.R.attr.background)).useAttributes {
            // Index 0 is the one attribute asked for; without a background in the style the view
            // keeps its own.
            getDrawable(0)?.let { view.background = it }
        }
    }
}
