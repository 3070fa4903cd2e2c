/*
 * Shows one photo full screen and lets the user drag it vertically to dismiss it. start builds the
 * intent with the photo URL and an optional title. It gives a shared view the same transition name
 * as the photo, so the photo animates in from the caller. onCreate sets up the toolbar and wires a
 * drag listener that fades the background and hides the toolbar while dragging, then loads the
 * bitmap from pictureCache. The activity is a pictureCache listener only between onStart and
 * onStop, and onRefresh repeats the load.
 */
package com.priravik.priravik.feature.photo

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.transition.Transition
import android.transition.TransitionInflater
import android.util.Pair
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.transition.TransitionManager
import com.priravik.base.R
import com.priravik.priravik.cache.CacheType
import com.priravik.priravik.click.RefreshListener
import com.priravik.priravik.feature.core.BaseActivity2
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.utils.AppUtils
import kotlin.math.abs

class ViewPhotoActivity : BaseActivity2(), RefreshListener {

    /**
     * Read from the intent in onCreate before loadPhotoBitmap is called; null when the extra is
     * absent.
     */
    private var photoSourceUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout could not be set, the rest of setup is skipped and no views are looked up.
        if (!setContentViewSafe(R.layout.activity_view_photo)) {
            return
        }

        setSupportActionBar(findViewById(R.id.tool_bar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)

            // The close icon is tinted white with SRC_IN. Q and newer take a BlendModeColorFilter;
            // older releases use the PorterDuff overload.
            val drawable = ContextCompat.getDrawable(this@ViewPhotoActivity, R.drawable.icon_clear_black_24dp)
                ?.apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        colorFilter = BlendModeColorFilter(
                            ContextCompat.getColor(this@ViewPhotoActivity, R.color.WhiteColor),
                            BlendMode.SRC_IN
                        )
                    } else {
                        setColorFilter(
                            ContextCompat.getColor(this@ViewPhotoActivity, R.color.WhiteColor),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }

            setHomeAsUpIndicator(drawable)
            setHomeActionContentDescription(R.string.back)


            val title = intent?.getStringExtra(EXTRA_TITLE)
            // A null title leaves the home display flag untouched and shows an empty title.
            if (title != null) setDisplayShowHomeEnabled(true)

            setTitle(title ?: "")
        }


        val progress: PriravikProgressBar = findViewById(R.id.loading_panel)
        progress.visibility = View.VISIBLE

        // State shared by the drag callbacks: the child's top when it was captured, and whether
        // the current drag has passed the close threshold.
        var initialTop: Int = 0
        var shouldClose: Boolean = false

        val contentLayout = findViewById<DraggableCoordinatorLayout>(R.id.photo_content)
        contentLayout.setViewDragListener(object : DraggableCoordinatorLayout.ViewDragListener {
            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                // Reset on each capture, so a previous drag's distance never decides the next
                // release.
                initialTop = capturedChild.top
                shouldClose = false

                findViewById<Toolbar>(R.id.tool_bar)?.apply {
                    animate().cancel()
                    // Slides the toolbar up by its own height while fading it out. Cancelling
                    // first stops any show animation still running.
                    val translationY = -1f * height
                    animate().translationY(translationY).setDuration(200)
                        .alpha(0f)
                        .setInterpolator(FastOutLinearInInterpolator())
                        .setStartDelay(150)
                        .start()
                }
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                if (shouldClose) {
                    closeScreen()
                } else {
                    // The delayed transition animates the layout pass triggered by requestLayout
                    // below. The background keeps its RGB but its alpha returns to 255, undoing
                    // the fade from onPositionChanged.
                    TransitionManager.beginDelayedTransition(findViewById<DraggableCoordinatorLayout>(R.id.photo_content))
                    val backgroundColor =
                        (findViewById<DraggableCoordinatorLayout>(R.id.photo_content).background as? ColorDrawable)?.color
                            ?: DEFAULT_BACKGROUND_COLOR
                    val color = Color.argb(
                        255,
                        Color.red(backgroundColor),
                        Color.green(backgroundColor),
                        Color.blue(backgroundColor)
                    )
                    contentLayout.setBackgroundColor(color)
                    contentLayout.requestLayout()

                    findViewById<Toolbar>(R.id.tool_bar)?.apply {
                        animate().cancel()
                        animate().translationY(0f).setDuration(200)
                            .alpha(1f)
                            .setInterpolator(LinearOutSlowInInterpolator())
                            .setStartDelay(150)
                            .start()
                    }
                }
            }

            override fun onPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                // Dragging further than a quarter of the photo height closes the screen on release
                shouldClose = changedView.height / 4 < abs(initialTop - top)

                val backgroundColor =
                    (contentLayout.background as? ColorDrawable)?.color ?: DEFAULT_BACKGROUND_COLOR
                // Background fades out as the photo moves away from its initial position
                val newAlpha =
                    ((1f - abs(initialTop - top).toFloat() / changedView.height) * 255f + 0.5f).toInt()
                // Only the alpha changes. The RGB comes from the current background, or from
                // DEFAULT_BACKGROUND_COLOR when the background is not a ColorDrawable. Example:
                // with a height of 800 and a 200 px move, (1 - 0.25) * 255 + 0.5 = 191.75, which
                // truncates to 191; the + 0.5 rounds to the nearest value.
                val newColor = Color.argb(
                    newAlpha,
                    Color.red(backgroundColor),
                    Color.green(backgroundColor),
                    Color.blue(backgroundColor)
                )
                contentLayout.setBackgroundColor(newColor)
            }
        })

        // Registering the photo makes it the only child the layout lets the user drag.
        contentLayout.addChildView(findViewById(R.id.photo))

        photoSourceUrl = intent?.getStringExtra(EXTRA_PHOTO_SOURCE_URL)

        // The posted load reads photoSourceUrl when it runs, so the field is set first.
        loadPhotoBitmap()

        setupSharedTransition(findViewById(R.id.photo))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status and navigation bars let the content draw behind them, so the
            // toolbar's top margin grows by the status bar height to keep it clear.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            )

            val toolbar = findViewById<Toolbar>(R.id.tool_bar)
            val layoutParams = toolbar?.layoutParams as ViewGroup.MarginLayoutParams?
            if (layoutParams != null) {
                layoutParams.topMargin += AppUtils.getStatusBarHeight(this)
            }

            toolbar?.layoutParams = layoutParams
        }
    }

    private fun closeScreen() {
        // Above LOLLIPOP the shared-element transitions set in setupSharedTransition play while
        // the screen closes; otherwise the activity just finishes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition()
        } else {
            finish()
        }
    }

    private fun setupSharedTransition(sharedView: View) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // This name matches the one start gives the caller's view, which pairs the two views
            // for the scene transition.
            ViewCompat.setTransitionName(findViewById<ImageView>(R.id.photo), SHARED_VIEW_TRANSITION)
            val transition: Transition = TransitionInflater.from(this)
                .inflateTransition(android.R.transition.move)
                .apply {
                    duration = 350
                    interpolator = FastOutSlowInInterpolator()
                    addTarget(sharedView)
                }
            window.sharedElementReturnTransition = transition
            window.sharedElementExitTransition = transition
        }
    }


    private fun loadPhotoBitmap() {
        // View.post runs the lookup on the main thread once the view's queue reaches it. When
        // getOrDownloadPicture returns null, the progress panel stays visible until onRefresh
        // tries again.
        findViewById<View>(R.id.photo)?.post(object : Runnable {
            override fun run() {
                val cache = pictureCache.getOrDownloadPicture(photoSourceUrl, CacheType.TEMP)
                if (cache != null) {
                    findViewById<ImageView>(R.id.photo).setImageBitmap(cache)
                    val progressBar: PriravikProgressBar =
                        findViewById(R.id.loading_panel)
                    progressBar.visibility = View.GONE

                    findViewById<ImageView>(R.id.photo).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onRefresh() {
        loadPhotoBitmap()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // After closeScreen the item still goes to the superclass handler; any other item only
            // reaches the superclass.
            closeScreen()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Paired with removal in onStop, so refresh callbacks reach this activity only while it is
        // started.
        pictureCache.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        pictureCache.removeListener(this)
    }

    companion object {

        private const val SHARED_VIEW_TRANSITION = "view_photo_view_transition"
        private const val EXTRA_PHOTO_SOURCE_URL = "extra_photo_source_url"
        private const val EXTRA_TITLE = "extra_title"

        /**
         * Supplies the RGB whenever the content layout's background is not a ColorDrawable.
         */
        private const val DEFAULT_BACKGROUND_COLOR = -0x1000000

        /**
         * If activity is null, no activity is started. options stays null, so there is no scene
         * animation, when sharedView is null or the platform is LOLLIPOP or older.
         */
        fun start(
            activity: Activity?,
            photoSourceUrl: String,
            title: String?,
            sharedView: View?
        ) {
            val intent = Intent(activity, ViewPhotoActivity::class.java)
            intent.putExtra(EXTRA_PHOTO_SOURCE_URL, photoSourceUrl)
            intent.putExtra(EXTRA_TITLE, title)

            var options: ActivityOptions? = null

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                && sharedView != null
            ) {
                // The transition name is set on the caller's view itself and stays there after
                // start returns.
                ViewCompat.setTransitionName(sharedView, ViewPhotoActivity.SHARED_VIEW_TRANSITION)
                options = ActivityOptions.makeSceneTransitionAnimation(
                    activity,
                    Pair.create(sharedView, ViewPhotoActivity.SHARED_VIEW_TRANSITION)
                )
            }

            activity?.startActivity(intent, options?.toBundle())
        }
    }

}
