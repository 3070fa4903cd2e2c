/*
 * A screen where the user rates a finished ride by ticking reasons and writing a comment, then
 * submits it through the injected ReviewTripPresenter. On first launch the ride id and like flag
 * come from the start intent. After recreation they come from saved state, together with the
 * selected keys and the comment. ReviewAdapter keeps keys and comment up to date through its
 * callback. The Done button sends the current values, and the presenter answers through
 * showReviewResult or onError, both of which hide the loading shown on submit.
 */
package com.priravik.priravik.feature.trip.review

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.di.component.ReviewTripInjector
import com.priravik.priravik.di.factory.ReviewTripModule
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.startActivityWithExtras
import javax.inject.Inject

class ReviewTripActivity : BaseActivity(), ReviewTripView, ReviewAdapter.Callback {

    private var rideId2: Long = 0
    private var rideLike: Boolean = false
    /**
     * An empty set on first launch. After the first toggle it is the adapter's own set.
     */
    private var keys: HashSet<String>? = null
    private var comment: String? = null

    /**
     * Filled by initActivityComponent. initAdapter reads it, so injection must happen before
     * onCreate reaches initAdapter.
     */
    @Inject
    protected lateinit var reviewTripPresenter: ReviewTripPresenter

    private var pendingRequest: ReviewTripInjector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout can't be set, the rest of setup is skipped.
        if (!setContentViewSafe(R.layout.activity_review_ride))
            return

        if (savedInstanceState == null) {
            val intent = intent
            // -1 marks a missing ride id, and the check below closes the screen for it.
            rideId2 = intent.getLongExtra("ride_id", -1)
            rideLike = intent.getBooleanExtra("ride_like", false)
            keys = HashSet()
        } else {
            // onSaveInstanceState writes these same keys, so a recreated screen restores the ride,
            // the selected keys and the comment.
            rideId2 = savedInstanceState.getLong("ride_id")
            rideLike = savedInstanceState.getBoolean("ride_like")
            keys = savedInstanceState.getSerializable("KEYS") as HashSet<String>?
            comment = savedInstanceState.getString("comment")
        }

        // Closes the screen before any view setup when the intent carried no ride id.
        if (rideId2 == -1L) {
            finish()
            return
        }

        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        setToolbar(toolbar)

        initToolbar()
        setProgressBar(findViewById<PriravikProgressBar>(R.id.loader))

        initAdapter()

        val btnReviewSave = findViewById<TextAccentButton>(R.id.bReviewSave)
        btnReviewSave.setSectionText(0, getString(R.string.Done).toUpperCase())
        btnReviewSave.callbacks = object : TextAccentButton.SectionClickListener {
            override fun onSectionClick(index: Int) {
                // keys and comment are read at click time, so they reflect the latest
                // ReviewAdapter callbacks.
                sendReview(rideLike, keys!!, comment)
            }

        }

        FontManager.setRegular(findViewById<EditText>(R.id.review_comment))
    }

    private fun initToolbar() {
        val toolbar = getToolbar()
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.back_button)
            actionBar.setHomeActionContentDescription(R.string.back)
            actionBar.setTitle(R.string.review_ride_title)
        }
    }

    private fun initAdapter() {
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.review_list)
            .layoutManager = manager
        findViewById<RecyclerView>(R.id.review_list)
            .adapter = ReviewAdapter(this, reviewTripPresenter.loadReviews(rideLike), keys, comment)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("ride_id", rideId2)
        outState.putBoolean("ride_like", rideLike)
        outState.putSerializable("KEYS", keys)
        outState.putString("comment", comment)
    }

    private fun sendReview(like: Boolean, keySet: Set<String>, comment: String?) {
        // A ride id of 0, the default when saved state lacks it, sends nothing and shows no
        // loading.
        if (rideId2 != 0L) {
            showLoading(getString(R.string.saving_review))
            reviewTripPresenter.submitReview(rideId2, like, keySet, comment)
        }
    }

    override fun showReviewResult(success: Boolean, message: String?) {
        hideProgress2()
        if (success) {
            // Success shows the message in a dialog, and failure shows it in a snackbar over the
            // review content.
            showMessageDialog(message, true)
        } else {
            showSnackbar(findViewById<ConstraintLayout>(R.id.review_content), message)
        }
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        hideProgress2()
        // Any error shows the same generic message, whatever the exception.
        showSnackbar(findViewById<ConstraintLayout>(R.id.review_content), getString(R.string.ProgramErrorMsg))
    }

    override fun onCommentChanged(comment: String) {
        this.comment = comment
    }

    override fun onKeysChanged(keys: HashSet<String>) {
        // Stores the adapter's live set, so later toggles change it in place.
        this.keys = keys
    }

    override fun initActivityComponent() {
        super.initActivityComponent()

        // Builds the review component with this activity as the module argument. That component
        // injects reviewTripPresenter.
        pendingRequest = activityComponent?.reviewTripComponent(ReviewTripModule(this))
        pendingRequest?.inject(this)
    }
    companion object Starter {
        /**
         * The extra names match those read in onCreate.
         */
        fun start(activity: Activity, rideId: Long?, rideLike: Boolean) {
            activity.startActivity(
                startActivityWithExtras(
                    activity,
                    ReviewTripActivity::class.java,
                    "ride_id" to rideId, "ride_like" to rideLike
                )
            )
        }
    }
}
