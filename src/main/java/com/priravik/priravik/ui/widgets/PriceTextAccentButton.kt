/*
 * Turns the first section of a two-section accent button into a price panel and labels the second
 * as the action button. The constructor reads the price layout and button text from attributes.
 * Only when both sections exist does it inflate that layout into section 0, wire the title, the
 * struck-through subtitle, the loader, the holiday image and the info icon, and route clicks to
 * the Callbacks given through setCallbacks. Afterwards, setLoading and updatePriceInfoImage toggle
 * these views and share the priceInfoVisible flag, so the info icon stays hidden while the loader
 * shows.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.utils.useAttributes
import com.priravik.priravik.view.hide
import com.priravik.priravik.view.ViewUtils
import com.priravik.priravik.view.show

open class PriceTextAccentButton(context: Context, attrs: AttributeSet?) : TextAccentButton(context, attrs) {

    /**
     * Holds the layout resource id for the price panel, or 0 when the attribute is absent. With 0,
     * inflation throws, the exception is caught and no panel is added.
     */
    private var priceLayout = 0
    private var priceButtonText: String? = null
    /**
     * Holds the last value passed to updatePriceInfoImage, which setLoading reapplies after
     * switching the loader.
     */
    private var priceInfoVisible = false
    private var priceCallbacks: Callbacks? = null

    private var priceTitleView: TextView? = null
    private var priceSubtitleView: TextView? = null
    private var loaderView: View? = null
    private var holidayImageView: ImageView? = null
    private var priceInfoImageView: ImageView? = null

    init {
        readAttributes(context, attrs)
        val sections = sections
        val section0 = sections.getOrNull(0)
        val section1 = sections.getOrNull(1)

        if (section0 != null && section1 != null) {
            setSectionText(1, priceButtonText)
            // This listener forwards only a click on section 1, to onButtonClick, and ignores
            // every other section.
            callbacks = object : TextAccentButton.SectionClickListener {
                override fun onSectionClick(section: Int) {
                    if (section == 1) {
                        priceCallbacks?.onButtonClick()
                    }
                }
            }

            // The section's existing children are removed so the inflated panel is its only
            // content. If section 0 is not a ViewGroup, it gets no panel at all.
            val priceSection: ViewGroup? = section0 as? ViewGroup
            priceSection?.removeAllViews()
            val view: View? = try {
                LayoutInflater.from(context).inflate(priceLayout, this, false)
            } catch (t: Throwable) {
                null
            }
            if (view != null) {
                priceTitleView = view.findViewById<TextView>(R.id.tvPriceTitle)
                priceSubtitleView = view.findViewById<TextView>(R.id.tvPriceSubtitle)
                if (priceSubtitleView != null) {
                    // Adds the strikethrough flag to the subtitle's existing paint flags, so the
                    // subtitle always draws crossed out.
                    priceSubtitleView!!.paintFlags =
                        priceSubtitleView!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }

                FontManager.applyFontRecursive(priceTitleView, priceSubtitleView)

                loaderView = view.findViewById(R.id.vLoader)
                holidayImageView = view.findViewById(R.id.ivHolidayImage)
                priceInfoImageView = view.findViewById(R.id.ivPriceInfoImage)

                // Tints the info icon with the title's text colour using MULTIPLY, so the icon
                // follows the title colour.
                val textColor = priceTitleView?.currentTextColor
                if (textColor != null) {
                    priceInfoImageView?.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY)
                }

                // Making the panel clickable lets it take the touch itself and report it as
                // onPriceClick.
                view.isClickable = true
                view.isFocusable = true
                view.setOnClickListener {
                    priceCallbacks?.onPriceClick()
                }

                priceSection?.addView(view)
            }
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.PriceTextAccentButton, 0, 0).useAttributes {
            priceLayout = getResourceId(R.styleable.PriceTextAccentButton_priceLayout, 0)
            priceButtonText = getString(R.styleable.PriceTextAccentButton_priceButtonText)
        }
    }

    interface Callbacks {
        fun onButtonClick()
        fun onPriceClick()
    }

    /**
     * Setting null or empty text hides the title, and any other text shows it.
     */
    var priceTitleText: CharSequence?
        get() = priceTitleView?.text
        set(value) {
            priceTitleView?.text = value
            if (value.isNullOrEmpty()){
                priceTitleView.hide()
            } else {
                priceTitleView.show()
            }
        }

    var priceSubtitleText: CharSequence?
        get() = priceSubtitleView?.text
        set(value) {
            priceSubtitleView?.text = value
            if (value.isNullOrEmpty()){
                priceSubtitleView.hide()
            } else {
                priceSubtitleView.show()
            }
        }

    /**
     * Section 0 maps to onPriceClick and every other index maps to onButtonClick. Any Throwable
     * from the callbacks is swallowed.
     */
    public override fun clickSection(section: Int) {
        try {
            if (section == 0) {
                priceCallbacks?.onPriceClick()
            } else {
                priceCallbacks?.onButtonClick()
            }
        } catch (e: Throwable) {}
    }

    val isPriceTitleVisible
        get() = ViewUtils.isVisible(priceTitleView)

    val isLoaderVisible
        get() = ViewUtils.isVisible(loaderView)

    fun setCallbacks(callbacks: Callbacks?) {
        this.priceCallbacks = callbacks
    }

    /**
     * Loading swaps the two price texts for the loader, or the reverse. The stored info flag is
     * then reapplied after the loader changes: the icon hides while loading and comes back
     * afterwards if it was requested.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            priceTitleView.hide()
            priceSubtitleView.hide()
            loaderView.show()
        } else {
            loaderView.hide()
            priceTitleView.show()
            priceSubtitleView.show()
        }
        updatePriceInfoImage(priceInfoVisible)
    }

    /**
     * A null drawable hides the holiday image without clearing the drawable it had.
     */
    fun setHolidayImage(bitmap: BitmapDrawable?) {
        if (bitmap != null) {
            holidayImageView?.setImageDrawable(bitmap)
            holidayImageView?.show()
        } else {
            holidayImageView?.hide()
        }
    }

    /**
     * Enables or disables only section 0, the price panel.
     */
    fun setSectionEnabled(isEnabled: Boolean) {
        updateSection(0, isEnabled, false)
    }

    /**
     * The flag is stored even while the loader shows, so a later setLoading(false) can restore the
     * icon. The icon's height is set to the title's text size in pixels. For example, 16sp at
     * density 2 gives a height of 32.
     */
    fun updatePriceInfoImage(isVisible: Boolean) {
        priceInfoVisible = isVisible
        if (!isLoaderVisible) {
            if (isVisible) {
                priceInfoImageView?.apply {
                    layoutParams?.height = priceTitleView!!.textSize.toInt()
                }

                priceInfoImageView?.show()
            } else {
                priceInfoImageView?.hide()
            }
        } else {
            priceInfoImageView?.hide()
        }
    }

}
