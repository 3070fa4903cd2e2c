/*
 * Draws a map pin whose marker container lifts off its base point, bounces while shown, and
 * settles back when hidden, with the shadow and point fading and stretching as the pin rises. XML
 * attributes size, tint or hide each child part at construction. show() and hide() flip isShown
 * and chain animations through Runnable callbacks that recheck isShown, because a cancelled
 * animator can still deliver its end callback after the state has changed. The inner circle's
 * pulse must stop before the label and circle swap, so runWhenPulseIdle defers that swap through
 * the pulse's cancel listener.
 */
package com.priravik.priravik.ui.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.hide

import kotlin.math.abs

class MapMarkerView : FrameLayout {

    /**
     * Read only inside hide()'s deferred action, which copies it into the label; a change while
     * shown is not drawn until the next hide.
     */
    var tariffInfo: CharSequence? = null

    /**
     * Scales the inner circle. It repeats forever and is stopped only from its own update listener
     * once isPulseActive is false.
     */
    private val pulseAnimator: ValueAnimator
    /**
     * The one slide in flight; slideDown and slideUp cancel it before replacing it, so the two
     * never run together.
     */
    private var slideAnimator: ValueAnimator? = null
    private var bounceAnimator: ValueAnimator? = null

    /**
     * Work waiting for the pulse to stop; onAnimationCancel runs it and clears it, and startPulse
     * drops it.
     */
    private var pendingAction: Runnable? = null
    private var isPulseActive = false
    private var isShown = false

    /**
     * Travel distance of the pin, taken from the line's last measured height; it stays 0 until
     * that view has been measured.
     */
    private val markerMovingDistance: Float
        get() = findViewCached<View>(R.id.vLine).measuredHeight.toFloat()

    /**
     * Runs the action at once if the pulse is not running; otherwise queues it, and the next pulse
     * frame cancels the animator and fires it from onAnimationCancel. Only one action can wait, so
     * a newer call replaces an older one.
     */
    private fun runWhenPulseIdle(action: Runnable?) {
        if (pulseAnimator.isRunning) {
            pendingAction = action
        } else {
            pendingAction = null
            action?.run()
        }
        // Cleared on both paths so a running pulse cancels itself on its next frame; callers that
        // want pulsing must call startPulse afterwards.
        isPulseActive = false
    }

    /**
     * Inflates the layout into this view, applies styled attributes only when an AttributeSet is
     * given, then builds the pulse from the resulting layout widths, so attribute sizes must be
     * set first.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0) : super(context, attrs, defStyleAttrs) {
        LayoutInflater.from(context).inflate(R.layout.view_map_marker, this, true)
        attrs?.let {
            // Unset attributes are detected through sentinel defaults: -1 for dimensions and -2
            // for colors, so a resolved value equal to its sentinel is treated as not set.
            val ta = context.obtainStyledAttributes(attrs, R.styleable.MapMarkerView, defStyleAttrs, 0)

            //marker icon
            ta.getDrawable(R.styleable.MapMarkerView_markerSrc)?.let {
                findViewCached<AppCompatImageView>(R.id.ivMarkerIcon).setImageDrawable(it)
            } ?: findViewCached<View>(R.id.ivMarkerIcon).hide()

            ta.getDimensionPixelSize(R.styleable.MapMarkerView_markerWidth, -1).takeIf { it != -1 }?.let {
                findViewCached<ImageView>(R.id.ivMarkerIcon).layoutParams.width = it
            }
            ta.getDimensionPixelSize(R.styleable.MapMarkerView_markerHeight, -1).takeIf { it != -1 }?.let {
                findViewCached<ImageView>(R.id.ivMarkerIcon).layoutParams.height = it
            }

            //tariff info text view
            ta.getDimensionPixelSize(R.styleable.MapMarkerView_markerTextSize, -1).takeIf { it != -1 }?.let {
                findViewCached<TextView>(R.id.vTariffInfo).setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
            // A text color is applied only when one is given; otherwise the color from the
            // inflated layout stays.
            ta.getColor(R.styleable.MapMarkerView_markerTextColor, -2).takeIf { it != -2 }?.let {
                findViewCached<TextView>(R.id.vTariffInfo).setTextColor(it)
            }
            ta.getDimensionPixelSize(R.styleable.MapMarkerView_markerTextTopMargin, -1).takeIf { it != -1 }?.let {
                (findViewCached<TextView>(R.id.vTariffInfo).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = it
            }
            ta.getDimensionPixelSize(R.styleable.MapMarkerView_markerTextWidth, -1).takeIf { it != -1 }?.let {
                findViewCached<TextView>(R.id.vTariffInfo).layoutParams.width = it
            }
            ta.getDimensionPixelSize(R.styleable.MapMarkerView_markerTextHeight, -1).takeIf { it != -1 }?.let {
                findViewCached<TextView>(R.id.vTariffInfo).layoutParams.height = it
            }

            //inner circle
            ta.getDrawable(R.styleable.MapMarkerView_circleSrc)?.let {
                findViewCached<AppCompatImageView>(R.id.ivInnerCircle).setImageDrawable(it)
            } ?: findViewCached<View>(R.id.ivInnerCircle).hide()

            ta.getColor(R.styleable.MapMarkerView_circleTint, -2).takeIf { it != -2 }?.let {
                findViewCached<AppCompatImageView>(R.id.ivInnerCircle).setColorFilter(it)
            }
            ta.getDimensionPixelSize(R.styleable.MapMarkerView_circleSize, -1).takeIf { it != -1 }?.let {
                findViewCached<AppCompatImageView>(R.id.ivInnerCircle).layoutParams.width = it
                findViewCached<AppCompatImageView>(R.id.ivInnerCircle).layoutParams.height = it
            }

            ta.getDimensionPixelSize(R.styleable.MapMarkerView_circleTopMargin, -1).takeIf { it != -1 }?.let {
                (findViewCached<AppCompatImageView>(R.id.ivInnerCircle).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = it
            }
            ta.getDimensionPixelSize(R.styleable.MapMarkerView_circleBottomMargin, -1).takeIf { it != -1 }?.let {
                (findViewCached<AppCompatImageView>(R.id.ivInnerCircle).layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = it
            }

            //line
            ta.getDrawable(R.styleable.MapMarkerView_lineSrc)?.let {
                findViewCached<View>(R.id.vLine).background = it
            } ?: findViewCached<View>(R.id.vLine).hide()

            ta.getDimensionPixelSize(R.styleable.MapMarkerView_lineWidth, -1).takeIf { it != -1 }?.let {
                findViewCached<View>(R.id.vLine).layoutParams.width = it
            }
            ta.getDimensionPixelSize(R.styleable.MapMarkerView_lineHeight, -1).takeIf { it != -1 }?.let {
                findViewCached<View>(R.id.vLine).layoutParams.height = it
            }
            // Uses 0 as the sentinel, so an explicit zero offset leaves any layout translation in
            // place.
            ta.getDimensionPixelSize(R.styleable.MapMarkerView_lineTranslateY, 0).takeIf { it != 0 }?.let {
                findViewCached<View>(R.id.vLine).translationY = it.toFloat()
            }

            //point
            ta.getDrawable(R.styleable.MapMarkerView_pointSrc)?.let {
                findViewCached<View>(R.id.vPoint).background = it
            } ?: findViewCached<View>(R.id.vPoint).hide()

            // Tints only when the point's current background is a GradientDrawable; other
            // drawables ignore the tint.
            ta.getColor(R.styleable.MapMarkerView_pointTint, -2).takeIf { it != -2 }?.let {
                (findViewCached<View>(R.id.vPoint).background?.current as? GradientDrawable)?.setColor(it)
            }

            ta.getDimensionPixelSize(R.styleable.MapMarkerView_pointWidth, -1).takeIf { it != -1 }?.let {
                findViewCached<View>(R.id.vPoint).layoutParams.width = it
            }
            ta.getDimensionPixelSize(R.styleable.MapMarkerView_pointHeight, -1).takeIf { it != -1 }?.let {
                findViewCached<View>(R.id.vPoint).layoutParams.height = it
            }

            //shadow
            val shadowColor = ta.getColor(R.styleable.MapMarkerView_shadowColor, -2).takeIf { it != -2 }
            val shadowWidth = ta.getDimensionPixelSize(R.styleable.MapMarkerView_shadowWidth, -1).takeIf { it != -1 }
            val shadowHeight = ta.getDimensionPixelSize(R.styleable.MapMarkerView_shadowHeight, -1).takeIf { it != -1 }

            // The shadow needs all three attributes; if any is missing it is hidden.
            if (shadowColor != null && shadowWidth != null && shadowHeight != null) {
                findViewCached<View>(R.id.vShadow).layoutParams.width = shadowWidth
                findViewCached<View>(R.id.vShadow).layoutParams.height = shadowHeight
                // The bitmap is square with a side of the larger dimension, e.g. 30 by 12 gives a
                // 30 by 30 circle stretched into the view's bounds.
                findViewCached<View>(R.id.vShadow).background = BitmapDrawable(resources, createCircleBitmap(maxOf(shadowWidth, shadowHeight), shadowColor))
            } else {
                findViewCached<View>(R.id.vShadow).hide()
            }

            // Recycled only after every attribute has been read.
            ta.recycle()
        }

        // The pulse grows the circle halfway toward icon size: icon width 40 and circle width 20
        // give 40 / 20 / 2 + 0.5 = 1.5, so it swings between 1.0 and 1.5.
        pulseAnimator =
                ValueAnimator.ofFloat(
                    1f,
                    (findViewCached<AppCompatImageView>(R.id.ivMarkerIcon).layoutParams.width.toFloat() / findViewCached<AppCompatImageView>(R.id.ivInnerCircle).layoutParams.width) / 2f + 0.5f
                ).apply {
                    // The first cycle waits 2300 ms after start.
                    startDelay = 300 + 2000
                    duration = 2000
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener { animation ->
                        val value = animation.animatedValue as? Float
                        // Scale is applied only for positive, real values, so a zero circle width
                        // that would yield NaN or infinity leaves the scale unchanged.
                        if (value != null && value > 0 && !value.isNaN()) {
                            findViewCached<AppCompatImageView>(R.id.ivInnerCircle).scaleX = value
                            findViewCached<AppCompatImageView>(R.id.ivInnerCircle).scaleY = value
                        }
                        // How runWhenPulseIdle stops the pulse: cancelling here triggers the
                        // cancel listener below, which runs the queued action.
                        if (!isPulseActive) {
                            animation.cancel()
                        }
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        // Runs and clears the queued action so it cannot run twice.
                        override fun onAnimationCancel(animation: Animator) {
                            pendingAction?.run()
                            pendingAction = null
                        }
                    })
                }

        FontManager.setRegular(findViewCached<TextView>(R.id.vTariffInfo))
    }

    /**
     * The size argument becomes both bitmap sides and the circle's diameter; any failure, such as
     * a non-positive size, yields null and so a background-free shadow view.
     */
    private fun createCircleBitmap(radius: Int, color: Int) = runCatching {
        val output = Bitmap.createBitmap(radius, radius,
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.isFilterBitmap = true
        paint.style = Paint.Style.FILL
        // A color of 0 is fully transparent, so the corners outside the circle stay clear.
        paint.color = 0
        canvas.drawPaint(paint)

        canvas.drawBitmap(output, 0f, 0f, paint)

        paint.color = color
        // Centered circle touching all four edges.
        canvas.drawCircle(radius / 2f, radius / 2f, radius / 2f, paint)
        output
    }.getOrNull()

    /**
     * Sets the flag before starting so the first update frame does not cancel the pulse.
     */
    private fun startPulse() {
        isPulseActive = true
        pendingAction = null
        if (!pulseAnimator.isRunning) {
            pulseAnimator.start()
        }
    }

    /**
     * Lowers the pin back to rest, stops bouncing, and once the pulse has stopped brings back the
     * label and either expands and fades the circle or resets it.
     */
    fun hide() {
        if (!isShown) return
        isShown = false
        cancelBounce()
        slideDown(null)
        // The check inside covers show() being called before this deferred action runs.
        runWhenPulseIdle(Runnable {
            if (isShown) return@Runnable

            findViewCached<TextView>(R.id.vTariffInfo).text = tariffInfo
            findViewCached<TextView>(R.id.vTariffInfo).animate().cancel()
            findViewCached<TextView>(R.id.vTariffInfo).animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(300)
                .start()

            findViewCached<AppCompatImageView>(R.id.ivInnerCircle).animate().cancel()
            // With a label, the circle grows to icon width while fading out, e.g. icon 40 over
            // circle 20 gives scale 2; with no label it returns to normal.
            if (!findViewCached<TextView>(R.id.vTariffInfo).text.isNullOrEmpty()) {
                findViewCached<AppCompatImageView>(R.id.ivInnerCircle).animate()
                    .scaleX((findViewCached<AppCompatImageView>(R.id.ivMarkerIcon).layoutParams.width.toFloat() / findViewCached<AppCompatImageView>(R.id.ivInnerCircle).layoutParams.width))
                    .scaleY((findViewCached<AppCompatImageView>(R.id.ivMarkerIcon).layoutParams.width.toFloat() / findViewCached<AppCompatImageView>(R.id.ivInnerCircle).layoutParams.width))
                    .alpha(0f)
                    .setDuration(600)
                    .start()
            } else {
                findViewCached<AppCompatImageView>(R.id.ivInnerCircle).animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setDuration(300)
                    .start()
            }
        })
    }

    /**
     * Runs slide down, then slide up, then bounce, each step guarded by isShown, while the label
     * shrinks away and the circle is restored.
     */
    fun show() {
        if (isShown) return
        isShown = true
        // Sliding down first brings a pin that is partly raised back to rest before it rises
        // again, so each show starts from the same point.
        slideDown(Runnable {
            if (!isShown) return@Runnable
            slideUp(Runnable {
                if (!isShown) return@Runnable
                startBounce()
            })
        })
        runWhenPulseIdle(Runnable {
            if (!isShown) return@Runnable
            findViewCached<TextView>(R.id.vTariffInfo).animate().cancel()
            findViewCached<TextView>(R.id.vTariffInfo).animate()
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(300)
                .start()


            findViewCached<AppCompatImageView>(R.id.ivInnerCircle).animate().cancel()
            findViewCached<AppCompatImageView>(R.id.ivInnerCircle).animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(300)
                .start()
        })
        // Called after runWhenPulseIdle, which cleared isPulseActive, to switch pulsing back on;
        // an action still queued at this point is discarded.
        startPulse()
    }

    /**
     * Animates the container back to translationY 0 over 300 ms, updating point and shadow each
     * frame; if it is already there, onEnd runs at once.
     */
    private fun slideDown(onEnd: Runnable?) {
        slideAnimator?.cancel()
        if (findViewCached<LinearLayout>(R.id.llMarkerContainer).translationY == 0f) {
            slideAnimator = null
            onEnd?.run()
            return
        }
        slideAnimator = ValueAnimator.ofFloat(findViewCached<LinearLayout>(R.id.llMarkerContainer).translationY, 0f).apply {
            duration = 300
            interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
            addUpdateListener { animation ->
                (animation.animatedValue as? Float)?.let {
                    findViewCached<LinearLayout>(R.id.llMarkerContainer).translationY = it
                    updateViewsForOffset()
                }
            }
            // Both end overrides clear slideAnimator; only the one taking isReverse runs onEnd.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    slideAnimator = null
                    onEnd?.run()
                }

                override fun onAnimationEnd(animation: Animator) {
                    slideAnimator = null
                }
            })
        }
        slideAnimator?.start()
    }

    /**
     * Raises the container to minus markerMovingDistance over 300 ms, or runs onEnd at once if it
     * is already there.
     */
    private fun slideUp(onEnd: Runnable?) {
        slideAnimator?.cancel()
        if (findViewCached<LinearLayout>(R.id.llMarkerContainer).translationY == -markerMovingDistance) {
            slideAnimator = null
            onEnd?.run()
            return
        }
        slideAnimator = ValueAnimator.ofFloat(findViewCached<LinearLayout>(R.id.llMarkerContainer).translationY, -markerMovingDistance).apply {
            duration = 300
            interpolator = androidx.interpolator.view.animation.LinearOutSlowInInterpolator()
            addUpdateListener { animation ->
                (animation.animatedValue as? Float)?.let {
                    findViewCached<LinearLayout>(R.id.llMarkerContainer).translationY = it
                    updateViewsForOffset()
                }
            }
            // Both end callbacks run onEnd, so the next step in show() follows whichever the
            // animator delivers, and also follows a cancel.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    slideAnimator = null
                    onEnd?.run()
                }

                override fun onAnimationEnd(animation: Animator) {
                    slideAnimator = null
                    onEnd?.run()
                }
            })
        }
        slideAnimator?.start()
    }

    /**
     * Bounces between the current height and half the travel back down: after slideUp with a
     * distance of 60 it swings between -60 and -30, reversing every 2000 ms without end.
     */
    private fun startBounce() {
        cancelBounce()
        val jumpHeight = markerMovingDistance / 2
        bounceAnimator = ValueAnimator.ofFloat(findViewCached<LinearLayout>(R.id.llMarkerContainer).translationY, findViewCached<LinearLayout>(R.id.llMarkerContainer).translationY + jumpHeight).apply {
            duration = 2000
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { animation ->
                (animation.animatedValue as? Float)?.let {
                    findViewCached<LinearLayout>(R.id.llMarkerContainer).translationY = it
                    updateViewsForOffset()
                }
            }
        }
        bounceAnimator?.start()
    }

    private fun cancelBounce() {
        bounceAnimator?.cancel()
        bounceAnimator = null
    }

    /**
     * Resumes animators paused on detach so they continue from where they stopped.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pulseAnimator.resume()
        bounceAnimator?.resume()
    }

    /**
     * Pauses rather than cancels, so no cancel or end callbacks run and queued actions stay
     * queued.
     */
    override fun onDetachedFromWindow() {
        pulseAnimator.pause()
        bounceAnimator?.pause()
        super.onDetachedFromWindow()
    }

    /**
     * Created lazily on first lookup; ids that resolve to no view are stored as null and looked up
     * again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Looks up child views by id once and keeps them for later calls
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(id: Int): T {
        val map = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = map[id]
        // A cached null is treated as missing, so a view added later can still be found.
        if (view == null) {
            view = findViewById<View>(id)
            map[id] = view
        }
        // The cast is unchecked, so a wrong type only fails where the caller uses the result.
        return view as T
    }

    /**
     * Maps how far the pin is raised to point and shadow appearance: ratio is the absolute offset
     * over the travel distance, e.g. -30 of 60 gives 0.5, so point and shadow alpha become 0.5,
     * floored at 0.3 and 0.2.
     */
    private fun updateViewsForOffset() {
        val ratio = abs(findViewCached<LinearLayout>(R.id.llMarkerContainer).translationY) / markerMovingDistance
        findViewCached<View>(R.id.vPoint).alpha = maxOf(1f - ratio, 0.3f)
        findViewCached<View>(R.id.vShadow).alpha = maxOf(1f - ratio, 0.2f)
        // The width ratio uses integer division: icon 40 over shadow 20 gives 2, then 2 / 2 = 1,
        // so scale is 2 × ratio + 1, reaching 3 at full height and never dropping below 1.
        findViewCached<View>(R.id.vShadow).scaleX = maxOf((findViewCached<AppCompatImageView>(R.id.ivMarkerIcon).layoutParams.width / findViewCached<View>(R.id.vShadow).layoutParams.width / 2 + 1f) * ratio + 1f, 1f)
        findViewCached<View>(R.id.vShadow).scaleY = maxOf((findViewCached<AppCompatImageView>(R.id.ivMarkerIcon).layoutParams.width / findViewCached<View>(R.id.vShadow).layoutParams.width / 2 + 1f) * ratio + 1f, 1f)
    }
}
