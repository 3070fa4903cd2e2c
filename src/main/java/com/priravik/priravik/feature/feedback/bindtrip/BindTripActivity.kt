/*
 * Lets the user pick a trip and returns it to the caller. When the fragment reports a chosen trip
 * through BindTripFragment.Callbacks, the activity sets an OK result carrying the trip id under
 * "bound_ride_id_extra" and finishes. The toolbar's back arrow instead finishes with no result
 * set.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.priravik.base.R
import com.priravik.priravik.feature.core.BaseActivity

class BindTripActivity : BaseActivity(), BindTripFragment.Callbacks {

    override fun onTripBound(id: Long) {
        // The result has to be set before finish() so the caller receives the id.
        setResult(Activity.RESULT_OK, Intent().apply { putExtra("bound_ride_id_extra", id) })
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If setContentViewSafe reports failure, setup stops here and the toolbar and action bar
        // stay unconfigured.
        if (!setContentViewSafe(R.layout.activity_bind_ride)) {
            return
        }

        // toolbar is a property inherited from BaseActivity; it is assigned here, not declared.
        toolbar = findViewById<Toolbar>(R.id.tool_bar)
        setSupportActionBar(toolbar)

        supportActionBar?.let { ab ->
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            ab.setHomeAsUpIndicator(R.drawable.back_button)
            ab.setHomeActionContentDescription(R.string.back)
            ab.setTitle(R.string.bind_ride)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishing without setResult gives the caller Activity.RESULT_CANCELED.
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }
}
