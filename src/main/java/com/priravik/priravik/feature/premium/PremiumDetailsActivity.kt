/*
 * The activity reads one SharePromoResponseEx from its intent extra and fills a fixed layout with
 * it. open is the way to start it: it puts in that extra and, optionally, a shared-element
 * transition. The picture view carries the same transition name as the source view, so the system
 * can animate between the two. Up navigation finishes through supportFinishAfterTransition, which
 * plays that animation in reverse. The link and share buttons appear only when the item has the
 * data they need.
 */
package com.priravik.priravik.feature.premium

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import com.priravik.base.R
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.core.BaseActivity2
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.SharePromoResponseEx
import com.priravik.priravik.view.ViewUtils
import com.priravik.priravik.view.browseLink

/**
 * One premium program item: its picture, name and description, a button to the item's link and,
 * when the item can be shared, a share button.
 */
class PremiumDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On a false result from setContentViewSafe, the rest of the setup is skipped.
        if (!setContentViewSafe(R.layout.activity_premium_details))
            return

        val promo = intent.getParcelableExtra<SharePromoResponseEx>(EXTRA_PREMIUM)
        // Without the item there is nothing to show, so the activity closes at once.
        if (promo == null) {
            finish()
            return
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.tool_bar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = promo.name

        val picture = findViewById<ImageView>(R.id.premium_details_picture)
        // Must equal the name given in open so the shared-element transition finds this view.
        ViewCompat.setTransitionName(picture, TRANSITION_NAME)
        // The base class holds the injected picture cache.
        val pictures = (this as BaseActivity2).pictureCache
        (pictures.getPicture(promo.picture) ?: pictures.getPicture(promo.picturePreview))
            ?.let { picture.setImageBitmap(it) }

        val title = findViewById<TextView>(R.id.premium_details_title)
        val description = findViewById<TextView>(R.id.premium_details_description)
        title.text = promo.name
        description.text = promo.description

        val button = findViewById<Button>(R.id.premium_details_button)
        // Copied to a local val so the smart cast to non-null still holds inside the click lambda.
        val buttonUrl = promo.buttonUrl
        // Both a title and a link are needed, otherwise the button is hidden.
        if (!promo.buttonTitle.isNullOrBlank() && !buttonUrl.isNullOrBlank()) {
            button.text = promo.buttonTitle
            button.setOnClickListener { browseLink(buttonUrl, true) }
            ViewUtils.show(button)
        } else {
            ViewUtils.hide(button)
        }

        val share = findViewById<Button>(R.id.premium_details_share)
        val sharePromo = promo.sharePromo
        // The share button appears only when there is share text.
        if (sharePromo != null && !sharePromo.shareText.isNullOrBlank()) {
            share.text = sharePromo.shareButtonText
            share.setOnClickListener {
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                // The URL, when present, follows the text after a space. With a null URL, only the
                // text is sent.
                sendIntent.putExtra(Intent.EXTRA_TEXT, listOfNotNull(sharePromo.shareText, sharePromo.shareUrl).joinToString(" "))
                // A chooser with no title lets the user pick the target app each time.
                startActivity(Intent.createChooser(sendIntent, null))
            }
            ViewUtils.show(share)
        } else {
            ViewUtils.hide(share)
        }

        FontManager.setMedium(title)
        FontManager.setRegular(description, button, share)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Finishing after the transition plays the shared-element animation back, where one
            // was used.
            supportFinishAfterTransition()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_PREMIUM = "extraPremium"
        private const val TRANSITION_NAME = "premium_picture"

        /**
         * With a transition view, the item's picture grows out of it.
         */
        fun open(activity: Activity, premium: SharePromoResponseEx, transitionView: View?) {
            val intent = Intent(activity, PremiumDetailsActivity::class.java)
                .putExtra(EXTRA_PREMIUM, premium)
            // Without a source view, the activity opens with the default animation.
            if (transitionView != null) {
                // Given the same name as the picture in onCreate so the two views are matched.
                ViewCompat.setTransitionName(transitionView, TRANSITION_NAME)
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, TRANSITION_NAME)
                activity.startActivity(intent, options.toBundle())
            } else {
                activity.startActivity(intent)
            }
        }
    }
}
