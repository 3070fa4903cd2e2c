/*
 * Shows the result of AppRuntime.getSessionToken() in a scrolling text view, between a header and
 * a footer that fade into the root's background colour. onCreate finds the views and, on Lollipop
 * and later, colours the status bar and edge gradients from that colour. It then sets the text and
 * scrolls to the bottom. onResume sets the text again each time the screen returns.
 */
package com.priravik.priravik.feature.analytics.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.priravik.base.R
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.view.ViewUtils

class AnalyticsActivity: AppCompatActivity() {

    private var rootView: ViewGroup? = null
    private var headerView: ViewGroup? = null
    private var footerView: ViewGroup? = null

    private var scrollView: ScrollView? = null
    private var contentView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_analytics)

        // The as? casts leave a field null when the id is missing or the view has another type;
        // every later use goes through ?., so such a view is skipped.
        rootView = findViewById<View>(R.id.rootLayout) as? ViewGroup
        scrollView = findViewById<View>(R.id.scrollView) as? ScrollView
        headerView = findViewById<View>(R.id.header) as? ViewGroup
        footerView = findViewById<View>(R.id.footer) as? ViewGroup
        contentView = findViewById<View>(R.id.content) as? TextView

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val background = rootView?.background
            // Only a ColorDrawable gives a colour. Any other or missing background falls back to
            // Color.TRANSPARENT, whose RGB parts are zero, so the gradients then fade from opaque
            // black.
            val color = if (background is ColorDrawable) {
                background.color
            } else {
                Color.TRANSPARENT
            }
            window.statusBarColor = color
            headerView?.let { ViewUtils.adjustForSystemBars(it) }
            footerView?.let { ViewUtils.adjustForSystemBars(it) }

            // The same RGB with alpha 0 and alpha 255, so a root of 0x80336699 gives 0x00336699
            // and 0xFF336699.
            val factor = 0
            val transparentColor = Color.argb(factor, Color.red(color), Color.green(color), Color.blue(color))
            val overlayColor = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color))

            // The header runs from opaque at its top to clear at its bottom, and the footer runs
            // the other way.
            val headerGradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(overlayColor, transparentColor))
            val footerGradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(transparentColor, overlayColor))

            headerGradient.cornerRadius = 0f
            footerGradient.cornerRadius = 0f

            headerView?.background = headerGradient
            footerView?.background = footerGradient
        }

        contentView?.text = AppRuntime.getSessionToken()

        // Posting waits until layout has measured the text, so fullScroll reaches the real bottom.
        scrollView?.post {
            scrollView?.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }

    override fun onResume() {
        super.onResume()
        contentView?.text = AppRuntime.getSessionToken()
    }
}
