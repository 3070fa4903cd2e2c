/*
 * Full-screen loading overlay that covers its parent with a spinner, an optional icon and a
 * message, and fades itself in and out. show() sets the message and can capture the activity's
 * content into a tinted, blurred bitmap used as the background. It then recolors the status and
 * navigation bars and fades alpha from 0 to 1; hide() undoes these steps and restores the saved
 * bar colors. The showing flag, the two animators and the delayed runnable are shared by show,
 * hide and isAnimating, and they keep a second show from starting while one is under way.
 * hideAndThen swaps the spinner for the logo container before running a caller's block; the nested
 * BlurHolder supplies a RenderScript blur and a stack blur, and SpinnerDrawable draws the rotating
 * gradient arc.
 */
package com.priravik.priravik.ui.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.os.Handler
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat

import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.dpToPx
import com.priravik.priravik.utils.spToPx
import com.priravik.priravik.utils.useAttributes
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils

import javax.inject.Inject

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class PriravikProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var pictureCache: PictureCache

    @Inject
    lateinit var authInteractor: AuthInteractor

    /**
     * Holds the spinner and the icon. hideAndThen fades it out and hides it, and hide's reset
     * gives it full alpha and shows it again.
     */
    private var progressContainer: FrameLayout? = null
    /**
     * Starts GONE and becomes visible only through hideAndThen; hide's reset hides it again.
     */
    private var logoContainer: FrameLayout? = null
    private var messageView: TextView? = null
    /**
     * Fade-in animator of the whole overlay. Its end callback clears it, so a non-null value means
     * a fade-in has started and has not yet ended or been cancelled.
     */
    private var showAnimator: Animator? = null
    /**
     * Fade-out animator set by hide. While it runs, isAnimating reports false, which lets show
     * cancel it and start over.
     */
    private var fadeAnimator: Animator? = null
    private var blurBackground: Boolean = false
    /**
     * When true, the PixelCopy source rectangle leaves out the status bar height at the top and
     * the navigation bar height at the bottom.
     */
    private var insetsEnabled: Boolean = false
    private var changeStatusBarColor: Boolean = false
    /**
     * Bar color that was in place before show changed it. Null means there is nothing to restore:
     * either the color already equalled loaderBackgroundColor, or hide has already restored it.
     */
    private var savedStatusBarColor: Int? = null
    private var changeNavigationBarColor: Boolean = false
    private var savedNavigationBarColor: Int? = null
    /**
     * True from the start of show until the fade-in ends or hide runs. It also covers the time
     * spent capturing and blurring the background, when the overlay may not be visible yet.
     */
    private var showing: Boolean = false
    /**
     * The 250 ms recheck that show posts when hasNavigationBar reports true. hide removes it so
     * that it cannot run after hiding.
     */
    private var delayedShowRunnable: Runnable? = null

    /**
     * These defaults apply only when an attribute is absent. readAttributes overwrites them in
     * init before buildViews reads them, so buildViews must run after readAttributes.
     */
    private var progressSize = context.dpToPx(60)
    private var progressMainColor = Color.WHITE
    private var loaderBackgroundColor = Color.BLACK
    private var logoIcon: Drawable? = null
    /**
     * The icon is 60 percent of the spinner size, so a 60dp spinner gives a 36dp icon.
     * readAttributes repeats this calculation once the real progressSize is known.
     */
    private var logoIconSize = (0.6f * progressSize).roundToInt()
    private var logoIconPadding = context.dpToPx(7)
    private var iconBackgroundColor = 0
    /**
     * Each read builds a new oval drawable tinted with iconBackgroundColor, so the two image views
     * never share one drawable instance. The default color 0 gives a fully transparent tint.
     */
    private val iconBackground: Drawable
        get() {
            return androidx.core.graphics.drawable.DrawableCompat.wrap(ShapeDrawable(OvalShape())).apply {
                androidx.core.graphics.drawable.DrawableCompat.setTintList(this, ColorStateList.valueOf(iconBackgroundColor))
            }
        }
    private var messageTextSize: Int = context.spToPx(18)
    private var messageTextColor: Int = Color.WHITE
    private var messageText: String = ""
    private var messageTextTopPadding: Int = context.dpToPx(8)
    private var messageTextLeftRightPadding: Int = context.dpToPx(16)

    init {
        PriravikApplication.applicationComponent.inject(this)
        readAttributes(context, attrs, defStyleAttr)

        // Because it is clickable and focusable, the overlay consumes touches, and views under it
        // do not react while it is shown.
        isClickable = true
        isFocusable = true
        ViewCompat.setLayoutDirection(this, 3)
        // This plain color is the starting background. show may replace it with a blurred bitmap,
        // and hide puts this color back.
        setBackgroundColor(loaderBackgroundColor)

        buildViews(context)
    }

    /**
     * Builds the hierarchy: a vertical LinearLayout holds a FrameLayout stacking logoContainer and
     * progressContainer, followed by messageView. progressContainer in turn stacks the spinner and
     * the icon, both centered, and the LinearLayout becomes this layout's only child.
     */
    private fun buildViews(context: Context) {
        val progressBar = ProgressBar(context).apply {
            // ProgressBar has no gravity property, so this assignment resolves to the enclosing
            // RelativeLayout's setGravity. That centers the vertical container added at the end.
            gravity = Gravity.CENTER
            val lp = FrameLayout.LayoutParams(progressSize, progressSize).apply {
                gravity = Gravity.CENTER
            }
            layoutParams = lp
            isIndeterminate = true

            // The track color is progressMainColor with its alpha component set to 26, and the
            // stroke is 4dp. ProgressBar starts and stops an Animatable indeterminate drawable
            // itself, which drives the rotation.
            val progressDrawable = SpinnerDrawable(
                    progressMainColor,
                    androidx.core.graphics.ColorUtils.setAlphaComponent(progressMainColor, 26),
                    context.dpToPx(4),
            )
            indeterminateDrawable = progressDrawable
        }

        // Icon drawn over the spinner. With a 60dp spinner, the 36dp box minus 7dp of padding on
        // each side leaves 22dp for the logo drawable.
        val imageView = AppCompatImageView(context).apply {
            gravity = Gravity.CENTER
            ViewCompat.setBackground(this, iconBackground)
            if (logoIcon != null) {
                setImageDrawable(logoIcon)
            }
            val lp = FrameLayout.LayoutParams(logoIconSize, logoIconSize).apply {
                gravity = Gravity.CENTER
            }
            layoutParams = lp
            setPadding(logoIconPadding, logoIconPadding, logoIconPadding, logoIconPadding)
        }

        // Sits inside logoContainer and can only be seen after hideAndThen. It is created with a
        // context wrapped in the DefaultLoaderStyle theme.
        val logoImageView = MascotImageView(androidx.appcompat.view.ContextThemeWrapper(context, R.style.DefaultLoaderStyle)).apply {
            gravity = Gravity.CENTER
            ViewCompat.setBackground(this, iconBackground)
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            layoutParams = lp
        }

        progressContainer = FrameLayout(context).apply {
            gravity = Gravity.CENTER
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            layoutParams = lp

            addView(progressBar)
            addView(imageView)
        }

        logoContainer = FrameLayout(context).apply {
            gravity = Gravity.CENTER
            visibility = View.GONE
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            layoutParams = lp

            addView(logoImageView)
        }

        messageView = TextView(context).apply {
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            layoutParams = lp

            // The text stays centered horizontally, runs to at most five lines and is cut with an
            // ellipsis at the end.
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            maxLines = 5
            ellipsize = TextUtils.TruncateAt.END
            text = messageText

            @Suppress("DEPRECATION")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textDirection = View.TEXT_DIRECTION_LOCALE
            }

            setTextColor(messageTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize.toFloat())
            FontManager.setRegular(this)

            // There is no bottom padding; the top padding alone separates the text from the
            // spinner above it.
            setPadding(messageTextLeftRightPadding, messageTextTopPadding, messageTextLeftRightPadding, 0)
            // Stays hidden until updateMessageVisibility finds non-blank text; setMessage alone
            // never makes it visible.
            visibility = View.GONE
        }

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The 500 ms LayoutTransition animates messageView appearing or disappearing inside
            // this container, together with the resulting size change.
            layoutTransition = LayoutTransition().apply { setDuration(500) }

            addView(FrameLayout(context).apply {
                gravity = Gravity.CENTER
                val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                }
                layoutParams = lp

                // logoContainer is added first, so progressContainer is drawn above it wherever
                // the two overlap.
                addView(logoContainer)
                addView(progressContainer)
            })
            addView(messageView)
        }

        addView(container)
    }

    /**
     * Defaults here match the field initializers. Dimensions are read as floats and rounded to
     * whole pixels.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val array = context.theme.obtainStyledAttributes(
                attrs, R.styleable.PriravikProgressBar, defStyleAttr, 0
        )

        array.useAttributes {
            progressSize = getDimension(R.styleable.PriravikProgressBar_progressSize, context.dpToPx(60).toFloat()).roundToInt()
            loaderBackgroundColor = getColor(R.styleable.PriravikProgressBar_loaderBackgroundColor, Color.BLACK)
            blurBackground = getBoolean(R.styleable.PriravikProgressBar_loaderBackgroundBlur, false)
            changeStatusBarColor = getBoolean(R.styleable.PriravikProgressBar_loaderChangeStatusBarColor, false)
            changeNavigationBarColor = getBoolean(R.styleable.PriravikProgressBar_loaderChangeNavigationBarColor, false)
            progressMainColor = getColor(R.styleable.PriravikProgressBar_progressMainColor, Color.WHITE)
            // A missing logoIcon attribute yields resource id 0, for which getDrawable throws. The
            // catch turns that into no icon, and buildViews then sets no image.
            logoIcon = try {
                androidx.core.content.ContextCompat.getDrawable(context, getResourceId(R.styleable.PriravikProgressBar_logoIcon, 0))
            } catch (t: Throwable) {
                null
            }
            // Recomputed here because the field initializer used the default progressSize. For
            // example, a 100px spinner gives a 60px icon.
            logoIconSize = (0.6f * progressSize).roundToInt()
            logoIconPadding = getDimension(R.styleable.PriravikProgressBar_logoIconPadding, context.dpToPx(7).toFloat()).roundToInt()
            iconBackgroundColor = getColor(R.styleable.PriravikProgressBar_logoIconBackground, 0)
            messageTextSize = getDimension(R.styleable.PriravikProgressBar_messageTextSize, context.spToPx(18).toFloat()).roundToInt()
            messageTextColor = getColor(R.styleable.PriravikProgressBar_messageTextColor, Color.WHITE)
            // getString returns null when the attribute is absent, and the message then stays
            // empty.
            messageText = getString(R.styleable.PriravikProgressBar_messageText) ?: ""
            messageTextTopPadding = getDimension(R.styleable.PriravikProgressBar_messageTextTopPadding, context.dpToPx(8).toFloat()).roundToInt()
            messageTextLeftRightPadding = getDimension(R.styleable.PriravikProgressBar_messageTextLeftRightPadding, context.dpToPx(16).toFloat()).roundToInt()
        }
    }

    /**
     * Changes only the text; whether the message is shown is left to updateMessageVisibility.
     */
    fun setMessage(text: SpannableString) {
        messageView?.text = text
    }

    /**
     * Read when the background is captured, so a change takes effect on the next blurred show.
     */
    fun setInsetsEnabled(enabled: Boolean) {
        insetsEnabled = enabled
    }

    /**
     * show saves the bar color and hide restores it only while this flag is on.
     */
    fun setChangeStatusBarColor(enabled: Boolean) {
        changeStatusBarColor = enabled
    }

    fun setChangeNavigationBarColor(enabled: Boolean) {
        changeNavigationBarColor = enabled
    }

    /**
     * Sets both bar-color flags to the same value.
     */
    fun setColorChangeEnabled(enabled: Boolean) {
        setChangeStatusBarColor(enabled)
        setChangeNavigationBarColor(enabled)
    }

    /**
     * Checked when show runs, so it affects only later shows.
     */
    fun setBlurBackground(enabled: Boolean) {
        blurBackground = enabled
    }

    /**
     * This color is also used for the system bars, the capture tint and the fill for non-opaque
     * blurred pixels. It replaces any blurred background right away.
     */
    fun setLoaderBackgroundColor(color: Int) {
        loaderBackgroundColor = color
        setBackgroundColor(color)
    }

    /**
     * True while the overlay is visible, fading in or marked as showing, unless a fade-out is
     * running. In the middle of a fade-out it returns false, so hide returns early and show may
     * begin again.
     */
    fun isAnimating(): Boolean {
        return (visibility == View.VISIBLE || showAnimator?.isRunning == true || showing) && fadeAnimator?.isRunning != true
    }

    /**
     * Does nothing if the overlay is already hidden or fading out. Bar colors are restored only
     * when an activity is passed.
     */
    fun hide(activity: Activity? = null) {
        if (!isAnimating()) {
            return
        }

        // Removes a pending background recheck. Clearing showing makes any capture callback that
        // arrives later skip onReady.
        removeCallbacks(delayedShowRunnable)
        showing = false
        // Cancels the two-second message timer so the message cannot appear after hiding.
        messageView?.animate()?.cancel()

        // Cancelling a started fade-in fires its end callback, which also runs onFadeInEnd.
        showAnimator?.cancel()
        showAnimator = null

        if (changeStatusBarColor || changeNavigationBarColor) {
            if (activity != null) {
                if (changeStatusBarColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    savedStatusBarColor?.let {
                        activity.window?.statusBarColor = it
                    }
                    // Cleared even when nothing was saved, so the next show records the bar color
                    // afresh.
                    savedStatusBarColor = null
                }

                if (changeNavigationBarColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    savedNavigationBarColor?.let {
                        activity.window?.navigationBarColor = it
                    }
                    savedNavigationBarColor = null
                }
            }
        }

        // Fades out over 200 ms. At the end the overlay is hidden and reset to its starting state:
        // the spinner container is opaque and shown, the logo and message are hidden, and the
        // plain color replaces any blurred bitmap. The onFailure branch applies the same reset at
        // once if the animator cannot be built or started.
        runCatching {
            ObjectAnimator.ofFloat(this@PriravikProgressBar, View.ALPHA, 1f, 0f).apply {
                duration = 200
                interpolator = LinearInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        ViewUtils.hide(this@PriravikProgressBar)
                        ViewUtils.resetAlpha(progressContainer)
                        ViewUtils.show(progressContainer)
                        ViewUtils.hide(logoContainer)
                        hideMessage()
                        setBackgroundColor(loaderBackgroundColor)
                        fadeAnimator = null
                    }

                })
                fadeAnimator = this
                start()
            }
        }.onFailure {
            ViewUtils.hide(this@PriravikProgressBar)
            ViewUtils.resetAlpha(progressContainer)
            ViewUtils.show(progressContainer)
            ViewUtils.hide(logoContainer)
            hideMessage()
            setBackgroundColor(loaderBackgroundColor)
            fadeAnimator = null
        }
    }

    /**
     * Hides only the view; its text is kept for a later updateMessageVisibility.
     */
    fun hideMessage() {
        ViewUtils.hide(messageView)
    }

    /**
     * The message text is replaced on every call, even when the method then returns early because
     * a show is under way or the overlay is visible; a null text clears it.
     */
    fun show(activity: Activity? = null, text: String? = null, immediate: Boolean = false) {
        setMessage(SpannableString(text ?: ""))

        if (isAnimating() || showAnimator?.isRunning == true || showing) {
            return
        }

        // Cancelling a running fade-out fires its end callback, which hides the view and resets
        // its parts before the new fade-in begins.
        fadeAnimator?.cancel()
        fadeAnimator = null

        showing = true

        // Runs when the fade-in ends or is cancelled, or at once if the animator fails, and so
        // ends the showing state.
        val onFadeInEnd = Runnable {
            showAnimator = null
            showing = false
        }

        // Final step, run after any background capture: recolor the bars, fade in, then reveal the
        // message. A bar color is saved only when it differs from loaderBackgroundColor, so
        // showing over bars already in that color leaves nothing for hide to restore.
        val onReady = Runnable {
            if (changeStatusBarColor || changeNavigationBarColor) {
                if (activity != null) {
                    activity.window?.let { window ->
                        if (changeStatusBarColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (window.statusBarColor != loaderBackgroundColor) {
                                savedStatusBarColor = window.statusBarColor
                                activity.window.statusBarColor = loaderBackgroundColor
                            }
                        }
                        if (changeNavigationBarColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            val navigationColor = window.navigationBarColor
                            if (navigationColor != loaderBackgroundColor) {
                                savedNavigationBarColor = window.navigationBarColor
                                activity.window.navigationBarColor = loaderBackgroundColor
                            }
                        }
                    }
                }
            }

            runCatching {
                ObjectAnimator.ofFloat(this@PriravikProgressBar, View.ALPHA, 0f, 1f).apply {
                    duration = 200
                    interpolator = LinearInterpolator()
                    addListener(object : AnimatorListenerAdapter() {
                        // The view is made visible when the animation starts, while its alpha is
                        // still 0.
                        override fun onAnimationStart(animation: Animator) {
                            ViewUtils.show(this@PriravikProgressBar)
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            onFadeInEnd.run()
                        }
                    })
                    showAnimator = this
                    showAnimator?.start()
                }
            }.onFailure {
                ViewUtils.show(this@PriravikProgressBar)
                onFadeInEnd.run()
            }

            // messageView.animate() with only a duration changes no property, so it acts as a 2000
            // ms timer. After it, the message is shown if its text is not blank; immediate skips
            // the wait.
            messageView?.animate()?.cancel()
            if (immediate) {
                updateMessageVisibility()
            } else {
                messageView?.animate()?.apply {
                    duration = 2000
                    setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            updateMessageVisibility()
                        }
                    })
                }?.start()
            }
        }

        // Blur path: the background becomes a blurred capture of the activity, or the plain color
        // when the capture yields nothing. onReady runs after either outcome.
        if (blurBackground) {
            val captureAndShow = Runnable {
                runCatching {
                    captureActivityBitmap(activity) { bitmap ->
                        if (showing) {
                            if (bitmap != null) {
                                setBackground(BitmapDrawable(context.resources, bitmap))
                            } else {
                                setBackgroundColor(loaderBackgroundColor)
                            }
                            onReady.run()
                        }
                    }
                }.onFailure {
                    setBackgroundColor(loaderBackgroundColor)
                    onReady.run()
                }
            }

            // When the check is true, the overlay is shown at alpha 0 and the check is repeated
            // after 250 ms. If it is still true then, the plain color is used without capturing.
            if (hasNavigationBar(activity)) {
                setAlpha(0f)
                ViewUtils.show(this@PriravikProgressBar)
                removeCallbacks(delayedShowRunnable)
                // Check again after a short delay; keep a plain background if the condition persists
                delayedShowRunnable = Runnable {
                    if (hasNavigationBar(activity)) {
                        setBackgroundColor(loaderBackgroundColor)
                        onReady.run()
                    } else {
                        captureAndShow.run()
                    }
                }
                postDelayed(delayedShowRunnable, 250)
            } else {
                captureAndShow.run()
            }
        } else {
            onReady.run()
        }
    }

    /**
     * Animates only when the overlay is showing and AppUtils.isMaximBrand() returns true;
     * otherwise afterBlock runs at once. The spinner container fades out and is hidden, then the
     * logo container fades in and is shown, both over the animator's default duration. The
     * optional text is then set and revealed without the two-second wait, and afterBlock runs
     * delay ms later. The overlay itself stays up; its reset happens only in hide.
     */
    fun hideAndThen(string: SpannableString?, delay: Long, afterBlock: () -> Unit) {
        if (isAnimating() && AppUtils.isMaximBrand()) {
            ViewUtils.showTransparent(logoContainer)

            ObjectAnimator.ofFloat(progressContainer, View.ALPHA, 1f, 0f)
                    .apply {
                        interpolator = LinearInterpolator()
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                ViewUtils.hide(progressContainer)
                                ObjectAnimator.ofFloat(logoContainer, View.ALPHA, 0f, 1f).apply {
                                    interpolator = LinearInterpolator()
                                    addListener(object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            ViewUtils.show(logoContainer)
                                            if (string != null) {
                                                setMessage(string)
                                                updateMessageVisibility()
                                            }
                                            postDelayed({
                                                afterBlock.invoke()
                                            }, delay)
                                        }
                                    })
                                    start()
                                }
                            }
                        })
                    }.start()
        } else {
            afterBlock.invoke()
        }
    }

    /**
     * This method only ever shows the message. Blank or null text leaves the view as it is.
     */
    fun updateMessageVisibility() {
        if (!messageView?.text.isNullOrBlank()) {
            ViewUtils.show(messageView)
        }
    }

    // True when the content height plus the status bar differs from the screen height by more than the system bars
    private fun hasNavigationBar(activity: Activity?): Boolean {
        if (activity != null) {
            val view = activity.findViewById<View>(android.R.id.content)
            if (view != null) {
                // For example, content height 2214 plus a 63px status bar gives 2277; against a
                // 2340px screen the difference is 63, which is not above 63 + 126 = 189, so the
                // result is false. A content height of 1500 gives a difference of 777 and true.
                val height = view.height + AppUtils.getStatusBarHeight(activity)
                val difference = abs(height - activity.resources.displayMetrics.heightPixels)
                if (difference != 0 && difference > AppUtils.getStatusBarHeight(activity) + AppUtils.getNavigationBarHeight(activity)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Captures the content view and tints it with loaderBackgroundColor using SRC_ATOP, so the
     * tint's own alpha decides how much of the capture remains. It then blurs the result and hands
     * it to onResult; failures caught here end in onResult(null).
     */
    private fun captureActivityBitmap(activity: Activity?, onResult: (Bitmap?) -> Unit) {
        runCatching {
            if (activity == null) {
                onResult.invoke(null)
                return@runCatching
            }

            val rootView = activity.findViewById<View>(android.R.id.content)
            captureViewBitmap(rootView, activity) { bitmap ->
                if (bitmap == null) {
                    // A capture that yields nothing goes straight to the caller as null.
                    onResult.invoke(null)
                } else {
                    // A new bitmap sized to the content view, with the capture drawn at its
                    // top-left corner.
                    Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888).also {
                        Canvas(it).apply {
                            drawBitmap(
                                    bitmap,
                                    0f,
                                    0f,
                                    Paint().apply {
                                        flags = Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
                                        colorFilter = PorterDuffColorFilter(loaderBackgroundColor, PorterDuff.Mode.SRC_ATOP)
                                    })
                        }
                    }.also {
                        // blurBitmap may return this same bitmap blurred in place (RenderScript)
                        // or a new copy (stack blur), and the !! turns a null into an exception.
                        // The capture is recycled once it has been drawn into the tinted copy.
                        val result = blurBitmap(it)!!
                        bitmap.recycle()

                        // Apply background after blurring bitmap
                        val pixels = IntArray(result.width * result.height)
                        result.getPixels(pixels, 0, result.width, 0, 0, result.width, result.height)
                        // Blurring can leave pixels that are not fully opaque; each such pixel is
                        // replaced by the plain loaderBackgroundColor.
                        pixels.forEachIndexed { index, color ->
                            if (Color.alpha(color) < 255) {
                                pixels[index] = loaderBackgroundColor
                            }
                        }
                        result.setPixels(pixels, 0, result.width, 0, 0, result.width, result.height)

                        onResult.invoke(result)
                    }
                }
            }
        }.onFailure {
            onResult.invoke(null)
        }
    }

    @Suppress("DEPRECATION")
    private fun captureViewBitmap(
            view: View,
            activity: Activity,
            onResult: (Bitmap?) -> Unit,
    ) {
        // Measure this loader if it has not been measured yet, its size is used for the fallback bitmap
        if (measuredWidth == 0 && measuredHeight == 0) {
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }

        // The bitmap takes this loader's measured size, not the captured view's size, and view is
        // drawn at its origin.
        val drawView: () -> Bitmap? = {
            try {
                // Draw the view with its background onto a new bitmap
                Bitmap.createBitmap(
                        measuredWidth,
                        measuredHeight,
                        Bitmap.Config.ARGB_8888
                ).also {
                    Canvas(it).apply {
                        // When view has no background, loaderBackgroundColor fills the bitmap
                        // before the view is drawn.
                        val background = view.background
                        if (background != null) {
                            background.draw(this)
                        } else {
                            drawColor(loaderBackgroundColor)
                        }

                        view.draw(this)
                    }
                }
            } catch (t: Throwable) {
                // Fall back to the view's drawing cache
                try {
                    // The cache is enabled, cleared and set to low quality before it is read, so a
                    // fresh cache is built; any failure here gives null.
                    @Suppress("DEPRECATION")
                    view.isDrawingCacheEnabled = true

                    @Suppress("DEPRECATION")
                    view.destroyDrawingCache()

                    @Suppress("DEPRECATION")
                    view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_LOW

                    @Suppress("DEPRECATION")
                    view.drawingCache
                } catch (e: Throwable) {
                    null
                }
            }
        }

        // On O and newer, PixelCopy reads the window's pixels. drawView is used instead when there
        // is no window, when the request throws, or when the copy does not succeed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val window = activity.window
            if (window == null) {
                onResult.invoke(drawView())
                return
            }

            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { bitmap ->
                val location = IntArray(2)
                view.getLocationInWindow(location)

                runCatching {
                    // The source rectangle comes from the view's position in the window. For
                    // example, a 1080x2340 view at (0, 0) with insetsEnabled, a 63px status bar
                    // and a 126px navigation bar copies rows 63 to 2214. The result arrives
                    // through a Handler on the calling thread's looper.
                    PixelCopy.request(
                            window,
                            Rect(
                                    location[0],
                                    location[1] + if (insetsEnabled) AppUtils.getStatusBarHeight(context) else 0,
                                    location[0] + view.width,
                                    location[1] + view.height - if (insetsEnabled) AppUtils.getNavigationBarHeight(context) else 0
                            ),
                            bitmap,
                            { copyResult ->
                                if (copyResult == PixelCopy.SUCCESS) {
                                    onResult.invoke(bitmap)
                                } else {
                                    onResult.invoke(drawView())
                                }
                            },
                            Handler()
                    )
                }.onFailure {
                    onResult.invoke(drawView())
                }
            }
        } else {
            onResult.invoke(drawView())
        }
    }

    /**
     * Both algorithms use radius 5. Returns null for a null input, or on M and newer when both
     * algorithms fail; below M a stack-blur exception propagates to the caller.
     */
    private fun blurBitmap(bitmap: Bitmap?): Bitmap? {
        return if (bitmap == null) {
            null
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and newer the RenderScript intrinsic blur is tried first; if it fails,
            // the stack blur algorithm is used instead.
            runCatching { BlurHolder.renderScriptBlur(context, bitmap, 5) }.getOrElse {
                runCatching { BlurHolder.stackBlur(bitmap, 5) }.getOrNull()
            }
        } else {
            // Older than M: stack blur algorithm only.
            BlurHolder.stackBlur(bitmap, 5)
        }
    }

    /**
     * Holds no state; its companion functions contain the two blur algorithms.
     */
    private class BlurHolder {

        companion object {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            fun renderScriptBlur(context: Context, bitmap: Bitmap, radius: Int): Bitmap {
                var rs: RenderScript? = null
                var input: Allocation? = null
                var output: Allocation? = null
                var script: ScriptIntrinsicBlur? = null
                try {
                    rs = RenderScript.create(context)
                    rs.messageHandler = RenderScript.RSMessageHandler()
                    input = Allocation.createFromBitmap(
                            rs,
                            bitmap,
                            Allocation.MipmapControl.MIPMAP_NONE,
                            Allocation.USAGE_SCRIPT
                    )
                    output = Allocation.createTyped(rs, input!!.type)
                    script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                    script.setInput(input)
                    script.setRadius(radius.toFloat())
                    script.forEach(output)
                    output!!.copyTo(bitmap)
                } finally {
                    rs?.destroy()
                    input?.destroy()
                    output?.destroy()
                    script?.destroy()
                }
                return bitmap
            }

            /**
             * Two-pass stack blur on a mutable copy, so the input bitmap is left unchanged. Each
             * pass slides a window of div = 2*radius+1 pixels whose weights rise from 1 at the
             * edges to radius+1 at the center. Running sums keep the cost of each pixel constant.
             * The row pass writes into the r, g and b arrays; the column pass reads them and
             * writes back into pix.
             */
            fun stackBlur(sentBitmap: Bitmap, radius: Int): Bitmap {
                val bitmap = sentBitmap.copy(sentBitmap.config, true)
                // The radius is checked after the copy is made; any value below 1 throws.
                if (radius < 1) throw IllegalArgumentException("Needs a positive radius")
                val w = bitmap.width
                val h = bitmap.height
                val pix = IntArray(w * h)
                bitmap.getPixels(pix, 0, w, 0, 0, w, h)
                val wm = w - 1
                val hm = h - 1
                val div = radius + radius + 1
                val r = IntArray(w * h)
                val g = IntArray(w * h)
                val b = IntArray(w * h)
                var rsum: Int
                var gsum: Int
                var bsum: Int
                val vmin = IntArray(max(w, h))
                // divsum is radius+1, and the window's weights add up to divsum squared. dv maps a
                // weighted sum to its average: for radius 5, div is 11, divsum is 6, and the
                // weights sum to 36. dv then has 36*256 = 9216 entries with dv[i] = i / 36, which
                // covers the largest possible sum, 255*36 = 9180.
                val divsum = div + 1 shr 1
                val dvSize = divsum * divsum * 256
                val dv = IntArray(dvSize)
                for (i in 0 until dvSize) {
                    dv[i] = i / (divsum * divsum)
                }
                // Circular buffer holding the RGB values of the div pixels currently inside the
                // window.
                val stack = Array(div) { IntArray(3) }
                var stackpointer: Int
                var stackstart: Int
                var rbs: Int
                val r1 = radius + 1
                var routsum: Int
                var goutsum: Int
                var boutsum: Int
                // The out sums cover the trailing half of the window, center included, and the in
                // sums cover the leading half; together they let the weighted sum shift by one
                // pixel without being recomputed.
                var rinsum: Int
                var ginsum: Int
                var binsum: Int
                var yi = 0
                var yw = 0
                var y = 0
                while (y < h) {
                    rinsum = 0
                    ginsum = 0
                    binsum = 0
                    routsum = 0
                    goutsum = 0
                    boutsum = 0
                    rsum = 0
                    gsum = 0
                    bsum = 0
                    // Primes the window for this row. Positions left of 0 repeat the first pixel,
                    // and positions past the end are clamped to the last pixel, wm.
                    for (i in -radius..radius) {
                        val p = pix[yi + min(wm, max(i, 0))]
                        val sir = stack[i + radius]
                        sir[0] = (p and 0xff0000) shr 16
                        sir[1] = (p and 0x00ff00) shr 8
                        sir[2] = p and 0x0000ff
                        rbs = r1 - abs(i)
                        rsum += sir[0] * rbs
                        gsum += sir[1] * rbs
                        bsum += sir[2] * rbs
                        if (i > 0) {
                            rinsum += sir[0]
                            ginsum += sir[1]
                            binsum += sir[2]
                        } else {
                            routsum += sir[0]
                            goutsum += sir[1]
                            boutsum += sir[2]
                        }
                    }
                    var x = 0
                    stackpointer = radius
                    while (x < w) {
                        // Each step writes the average, subtracts the trailing sum and drops the
                        // oldest pixel. It then reads the new leading pixel, adds the leading sum,
                        // and moves the new center pixel from the leading half to the trailing
                        // half.
                        r[yi] = dv[rsum]
                        g[yi] = dv[gsum]
                        b[yi] = dv[bsum]
                        rsum -= routsum
                        gsum -= goutsum
                        bsum -= boutsum
                        stackstart = stackpointer - radius + div
                        var sir = stack[stackstart % div]
                        routsum -= sir[0]
                        goutsum -= sir[1]
                        boutsum -= sir[2]
                        // vmin caches the clamped index of the incoming pixel, x+radius+1, while
                        // processing the first row. Every later row reuses it, since it depends
                        // only on x.
                        if (y == 0) {
                            vmin[x] = min(x + radius + 1, wm)
                        }
                        val p = pix[yw + vmin[x]]
                        sir[0] = (p and 0xff0000) shr 16
                        sir[1] = (p and 0x00ff00) shr 8
                        sir[2] = p and 0x0000ff
                        rinsum += sir[0]
                        ginsum += sir[1]
                        binsum += sir[2]
                        rsum += rinsum
                        gsum += ginsum
                        bsum += binsum
                        stackpointer = (stackpointer + 1) % div
                        sir = stack[stackpointer % div]
                        routsum += sir[0]
                        goutsum += sir[1]
                        boutsum += sir[2]
                        rinsum -= sir[0]
                        ginsum -= sir[1]
                        binsum -= sir[2]
                        yi++
                        x++
                    }
                    yw += w
                    y++
                }
                // Column pass, reading the row-blurred channels from r, g and b.
                var x = 0
                while (x < w) {
                    rinsum = 0
                    ginsum = 0
                    binsum = 0
                    routsum = 0
                    goutsum = 0
                    boutsum = 0
                    rsum = 0
                    gsum = 0
                    bsum = 0
                    // yp starts radius rows above the top and is clamped to row 0 by max. It stops
                    // advancing once i reaches hm, so images shorter than the window reuse their
                    // last row.
                    var yp = -radius * w
                    for (i in -radius..radius) {
                        yi = max(0, yp) + x
                        val sir = stack[i + radius]
                        sir[0] = r[yi]
                        sir[1] = g[yi]
                        sir[2] = b[yi]
                        rbs = r1 - abs(i)
                        rsum += r[yi] * rbs
                        gsum += g[yi] * rbs
                        bsum += b[yi] * rbs
                        if (i > 0) {
                            rinsum += sir[0]
                            ginsum += sir[1]
                            binsum += sir[2]
                        } else {
                            routsum += sir[0]
                            goutsum += sir[1]
                            boutsum += sir[2]
                        }
                        if (i < hm) {
                            yp += w
                        }
                    }
                    yi = x
                    stackpointer = radius
                    var row = 0
                    while (row < h) {
                        // -0x1000000 masks the alpha byte, so each pixel keeps its original alpha
                        // and only its RGB is replaced.
                        pix[yi] = (pix[yi] and -0x1000000
                                or (dv[rsum] shl 16)
                                or (dv[gsum] shl 8)
                                or dv[bsum])
                        rsum -= routsum
                        gsum -= goutsum
                        bsum -= boutsum
                        stackstart = stackpointer - radius + div
                        var sir = stack[stackstart % div]
                        routsum -= sir[0]
                        goutsum -= sir[1]
                        boutsum -= sir[2]
                        // Here vmin holds row offsets, the clamped row times w, for the incoming
                        // pixel. They are computed in column 0 and reused for every other column.
                        if (x == 0) {
                            vmin[row] = min(row + r1, hm) * w
                        }
                        val p = x + vmin[row]
                        sir[0] = r[p]
                        sir[1] = g[p]
                        sir[2] = b[p]
                        rinsum += sir[0]
                        ginsum += sir[1]
                        binsum += sir[2]
                        rsum += rinsum
                        gsum += ginsum
                        bsum += binsum
                        stackpointer = (stackpointer + 1) % div
                        sir = stack[stackpointer]
                        routsum += sir[0]
                        goutsum += sir[1]
                        boutsum += sir[2]
                        rinsum -= sir[0]
                        ginsum -= sir[1]
                        binsum -= sir[2]
                        yi += w
                        row++
                    }
                    x++
                }
                // Writes the blurred pixels into the copy made at the start.
                bitmap.setPixels(pix, 0, w, 0, 0, w, h)
                return bitmap
            }
        }
    }

    /**
     * Indeterminate spinner: a 350-degree arc stroked with a sweep gradient that runs from
     * transparent through trackColor to color. draw reads startAngle, which the animator keeps
     * updating.
     */
    class SpinnerDrawable(
            color: Int,
            trackColor: Int,
            thickness: Int,
    ) : Drawable(), Animatable {
        private var startAngle = 0f
        private var running = false
        private val paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = thickness.toFloat()
            strokeCap = Paint.Cap.ROUND
        }
        private val gradientColors = intArrayOf(Color.TRANSPARENT, trackColor, color)
        private val gradientPositions = floatArrayOf(0f, 0.4f, 1f)
        private val arcBounds = RectF()
        /**
         * One full turn every 800 ms at constant speed, restarting forever. Each frame stores the
         * angle and requests a redraw.
         */
        private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 800
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener {
                startAngle = it.animatedValue as Float
                invalidateSelf()
            }
        }

        /**
         * The gradient is rotated 5 degrees behind startAngle. The arc from startAngle to
         * startAngle+350 therefore covers gradient positions from about 0.014 to 0.986, so its
         * start is nearly transparent and its end nearly full color.
         */
        private fun createRotationMatrix(centerX: Float, centerY: Float): Matrix {
            return Matrix().apply {
                preRotate(startAngle - 5f, centerX, centerY)
            }
        }

        private fun createSweepShader(): Shader {
            val centerX = arcBounds.centerX()
            val centerY = arcBounds.centerY()
            return SweepGradient(
                    centerX,
                    centerY,
                    gradientColors,
                    gradientPositions
            ).apply {
                setLocalMatrix(createRotationMatrix(centerX, centerY))
            }
        }

        /**
         * A new shader is built on every frame because its rotation follows startAngle.
         */
        override fun draw(canvas: Canvas) {
            paint.shader = createSweepShader()
            canvas.drawArc(arcBounds, startAngle, 350f, false, paint)
        }

        override fun isRunning(): Boolean {
            return running
        }

        /**
         * Insets the arc by half the stroke plus 0.5px so the stroke stays inside the bounds. For
         * example, a 12px stroke in a 180px square gives an arc box from 6.5 to 173.5.
         */
        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            arcBounds.apply {
                left = bounds.left + paint.strokeWidth / 2 + 0.5f
                right = bounds.right - paint.strokeWidth / 2 - 0.5f
                top = bounds.top + paint.strokeWidth / 2 + 0.5f
                bottom = bounds.bottom - paint.strokeWidth / 2 - 0.5f
            }
        }

        /**
         * Alpha and color filter act on the paint that strokes the arc.
         */
        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        /**
         * Reported as translucent because part of the ring and everything outside it stay
         * transparent.
         */
        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * running follows the calls to start and stop, not the animator's own state.
         */
        override fun start() {
            running = true
            animator.start()
        }

        override fun stop() {
            running = false
            animator.cancel()
        }
    }
}
