/*
 * Stacks a FloatingActionButton and an indeterminate spinner in one FrameLayout, so a loading
 * state can be shown over the button. XML attributes are read into fields first, and the children
 * are then built from those fields, so readAttributes must run before initChildViews. Click
 * listeners set on the container are stored and invoked from the inner button. setLoading only
 * toggles the spinner, while colour, icon and content description can still be changed later.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.priravik.base.R
import com.priravik.priravik.utils.dpToPx
import com.priravik.priravik.utils.useAttributes
import com.priravik.priravik.view.ViewUtils

class LoadingFloatingActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var floatingActionButton: FloatingActionButton
    private lateinit var progressBar: ProgressBar
    /**
     * Stays null when the fabSrc attribute is missing or its drawable cannot be loaded.
     */
    private var iconDrawable: Drawable? = null
    @ColorInt
    private var buttonColor: Int = Color.WHITE
    @ColorInt
    private var progressColor: Int = Color.WHITE
    /**
     * Held here because setOnClickListener is overridden; it is read at click time, so replacing
     * it needs no rewiring.
     */
    private var clickListener: OnClickListener? = null

    init {
        readAttributes(context, attrs, defStyleAttr)
        isClickable = true
        isFocusable = true
        ViewCompat.setLayoutDirection(this, 3)
        initChildViews(context)
    }

    private fun initChildViews(context: Context) {
        // The themed wrapper context applies action_panel_fab_style to the inner button.
        floatingActionButton = FloatingActionButton(
            ContextThemeWrapper(context, R.style.action_panel_fab_style), null, 0
        ).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .apply {
                    context.dpToPx(6).let { margin ->
                        setMargins(margin, margin, margin, margin)
                    }
                }

            customSize = context.dpToPx(56)

            backgroundTintList = ColorStateList.valueOf(buttonColor)

            // Copies the container's description at build time; later changes go through the
            // setContentDescription override.
            this.contentDescription = this@LoadingFloatingActionButton.contentDescription

            iconDrawable?.let {
                setImageDrawable(it)
            }

            setOnClickListener {
                clickListener?.onClick(it)
            }
        }

        progressBar = ProgressBar(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .apply {
                    gravity = Gravity.CENTER
                }

            isIndeterminate = true

            // Passes the progress colour, the same colour at alpha 26 out of 255, and 4dp
            // converted to pixels.
            indeterminateDrawable = PriravikProgressBar.SpinnerDrawable(
                progressColor,
                androidx.core.graphics.ColorUtils.setAlphaComponent(progressColor, 26),
                context.dpToPx(4)
            )
        }

        // The button goes in at index 0 and the spinner at 1, so the spinner is drawn over the
        // button.
        addView(floatingActionButton, 0)
        addView(progressBar, 1)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val attrsArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.LoadingFloatingActionButton,
            defStyleAttr,
            0
        )
        attrsArray.useAttributes {
            iconDrawable = runCatching {
                // A missing attribute yields resource id 0, and any lookup failure becomes null
                // through runCatching.
                ContextCompat.getDrawable(context, getResourceId(R.styleable.LoadingFloatingActionButton_fabSrc, 0))
            }.getOrNull()

            buttonColor = getColor(
                R.styleable.LoadingFloatingActionButton_fabBackgroundTint,
                Color.WHITE
            )

            progressColor = getColor(
                R.styleable.LoadingFloatingActionButton_fabProgressColor,
                Color.WHITE
            )
        }
    }

    fun setLoading(isLoading: Boolean) {
        // Only the spinner's visibility changes; the button is not disabled here.
        ViewUtils.setVisible(progressBar, isLoading)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Raises the spinner in Z so it stays drawn above the button if the button has
            // elevation.
            progressBar.translationZ = context.dpToPx(6).toFloat()
        }
    }

    fun setButtonColor(@ColorInt color: Int) {
        buttonColor = color
        // Updates the field as well, though the field is only read when the children are built.
        ViewCompat.setBackgroundTintList(floatingActionButton, ColorStateList.valueOf(color))
    }

    override fun setContentDescription(contentDescription: CharSequence) {
        super.setContentDescription(contentDescription)
        // The View constructor may call this before the children exist, hence the initialization
        // check.
        if (::floatingActionButton.isInitialized) {
            floatingActionButton.contentDescription = contentDescription
        }
    }

    fun setIconResource(@DrawableRes resId: Int) {
        val drawable = runCatching {
            ContextCompat.getDrawable(context, resId)
        }.getOrNull()

        // A failed lookup gives null, which clears the current icon.
        floatingActionButton.setImageDrawable(drawable)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // super is not called, so the frame itself never gets the listener; only the inner button
        // triggers it.
        clickListener = listener
    }
}
