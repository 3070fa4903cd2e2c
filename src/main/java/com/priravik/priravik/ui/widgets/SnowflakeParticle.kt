/*
 * Each particle adds its own view to the given container once and then moves it only through
 * translationX and translationY. A caller drives it by calling advance() repeatedly; speeds are in
 * pixels per call.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import com.priravik.priravik.utils.dpToPx
import kotlin.random.Random

/**
 * One snowflake of the map's snow effect: a small white dot added to the container that drifts
 * down a little on every advance() and starts again above the top once it has left the screen.
 */
class SnowflakeParticle(context: Context, private val displayWidth: Int, private val displayHeight: Int, container: ViewGroup) {

    /**
     * 2 to 6 dp, since nextInt excludes its upper bound.
     */
    private val size = context.dpToPx(Random.nextInt(2, 7))
    private val view = View(context)

    private var x = 0f
    private var y = 0f
    private var speedY = 0f
    private var speedX = 0f

    init {
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.WHITE)
        }
        view.alpha = Random.nextFloat() * 0.6f + 0.3f
        // Flakes are decoration only and must not take touches from the map.
        view.isClickable = false
        view.isFocusable = false
        container.addView(view, ViewGroup.LayoutParams(size, size))
        // The first start height is anywhere on screen, so flakes begin spread out rather than all
        // at the top.
        reset(Random.nextFloat() * displayHeight)
    }

    private fun reset(startY: Float) {
        x = Random.nextFloat() * displayWidth
        y = startY
        // Bigger flakes fall faster, so they look closer.
        speedY = size * (Random.nextFloat() * 0.15f + 0.1f)
        // Sideways drift between -0.25 and 0.25 px per call.
        speedX = (Random.nextFloat() - 0.5f) * 0.5f
        move()
    }

    private fun move() {
        view.translationX = x
        view.translationY = y
    }

    fun advance() {
        x += speedX
        y += speedY
        // x < -size means fully off the left edge; a reset starts at -size, just above the top
        // edge.
        if (y > displayHeight || x < -size || x > displayWidth) {
            reset(-size.toFloat())
        } else {
            move()
        }
    }
}
