/*
 * LinearLayout subclass that reads its styled attributes in the constructor and builds one
 * FrameLayout per section, exposed in order through sections. Later calls address a section by its
 * index: setSectionVisible shows or hides it, and updateSection enables or dims it, both
 * optionally animated with the view's property animator. Each call first cancels the animation
 * still running on that section, so the last call wins.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.priravik.base.R
import com.priravik.priravik.utils.useAttributes

/**
 * A row (or column) of equal sections that subclasses fill with their own views, e.g. the price
 * and the action part of the order button. The sections exist as soon as the constructor has run:
 * sectionCount of them (one by default), split by sectionDivider, sharing the space unless
 * sectionWrapContent is set.
 */
open class SectionContainerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Fixed after construction; index i is the i-th child added here.
     */
    val sections: List<View>

    init {
        var count = 1
        var wrapContent = false
        context.theme.obtainStyledAttributes(attrs, R.styleable.SectionContainerView, 0, 0).useAttributes {
            count = getInt(R.styleable.SectionContainerView_sectionCount, 1)
            orientation = if (getInt(R.styleable.SectionContainerView_sectionOrientation, 0) == 1) VERTICAL else HORIZONTAL
            wrapContent = getBoolean(R.styleable.SectionContainerView_sectionWrapContent, false)
            getDrawable(R.styleable.SectionContainerView_sectionDivider)?.let {
                dividerDrawable = it
                // Dividers go only between sections, none before the first or after the last.
                showDividers = SHOW_DIVIDER_MIDDLE
            }
        }

        val list = ArrayList<View>(count)
        // A count of 0 builds no sections, and every index call then does nothing.
        for (i in 0 until count) {
            val section = FrameLayout(context)
            // Without wrapContent each section gets size 0 along the orientation and weight 1, so
            // the sections split the space evenly; e.g. 3 sections in a 300 px row get 100 px
            // each.
            val params = when {
                wrapContent -> LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                orientation == VERTICAL -> LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                else -> LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            }
            addView(section, params)
            list.add(section)
        }
        sections = list
    }

    /**
     * Out-of-range indexes are ignored. With animate the section fades in or out before its
     * visibility changes.
     */
    fun setSectionVisible(index: Int, visible: Boolean, animate: Boolean) {
        val section = sections.getOrNull(index) ?: return
        // An end action is skipped when its animation is cancelled, so a fade-out still running
        // cannot hide the section after this call.
        section.animate().cancel()
        if (!animate) {
            section.alpha = 1f
            section.visibility = if (visible) View.VISIBLE else View.GONE
            return
        }
        if (visible) {
            section.alpha = 0f
            section.visibility = View.VISIBLE
            section.animate().alpha(1f).setDuration(ANIMATION_DURATION).start()
        } else {
            // The section stays laid out while it fades and goes GONE only once the fade ends.
            section.animate().alpha(0f).setDuration(ANIMATION_DURATION)
                .withEndAction { section.visibility = View.GONE }
                .start()
        }
    }

    /**
     * Enables or disables the section with everything inside it; a disabled section is drawn
     * half transparent.
     */
    fun updateSection(index: Int, isEnabled: Boolean, animate: Boolean) {
        val section = sections.getOrNull(index) ?: return
        // Descendants are included, so the views inside stop taking input along with the section.
        setEnabledRecursive(section, isEnabled)
        val alpha = if (isEnabled) 1f else DISABLED_ALPHA
        section.animate().cancel()
        if (animate) {
            section.animate().alpha(alpha).setDuration(ANIMATION_DURATION).start()
        } else {
            section.alpha = alpha
        }
    }

    private fun setEnabledRecursive(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setEnabledRecursive(view.getChildAt(i), enabled)
            }
        }
    }

    companion object {
        private const val ANIMATION_DURATION = 200L
        private const val DISABLED_ALPHA = 0.5f
    }
}
