/*
 * Hosts the required-profile screen. It reads a list of RequiredProfileField from saved state or
 * launch extras and closes itself if none is found. Otherwise it shows a RequiredProfileFragment
 * in fragment_container. The fragment reports back through its Callbacks: saving progress toggles
 * the activity's loading indicator, and completion finishes the activity. Back presses are held
 * back while that fragment asks for it.
 */
package com.priravik.priravik.feature.required_profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.priravik.base.R
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.main.Loadable
import com.priravik.priravik.model.RequiredProfileField
import com.priravik.priravik.utils.dpToPx

class RequiredProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When setContentViewSafe reports false, onCreate stops before any view is looked up.
        if (!setContentViewSafe(R.layout.activity_profile)) return

        progressBar = findViewById(R.id.loader)

        setToolbar(findViewById<Toolbar>(R.id.tool_bar))
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            // Puts 16 dp of horizontal padding, converted to pixels, on both sides of the toolbar.
            toolbar?.setPadding(this.dpToPx(16), 0, this.dpToPx(16), 0)
            it.setDisplayShowHomeEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitle(R.string.profile)
        }

        // A saved state that holds the field list takes priority over the launch intent. Both are
        // read under the same "required_fields_extra" key.
        val args = savedInstanceState?.takeIf { it.containsKey("required_fields_extra") } ?: intent.extras
        val requiredFields = args?.getParcelableArrayList<RequiredProfileField>("required_fields_extra")
        if (requiredFields != null) {
            showProfileFragment(requiredFields)
        } else {
            // With no field list there is nothing to show, so the screen closes at once;
            // createIntent with null args leads here.
            finish()
        }
    }

    /**
     * runCatching swallows any exception from building or committing the fragment. The Result is
     * not read, so the activity then stays open with an empty container.
     */
    private fun showProfileFragment(requiredFields: ArrayList<RequiredProfileField>) = runCatching {
        val fragment = RequiredProfileFragment.create(requiredFields, object : RequiredProfileFragment.Callbacks {
            override fun setSavingState(progress: Boolean) {
                if (progress) showLoading(getString(R.string.savingData))
                else hideProgress2()
            }

            override fun onFinished() = finish()
        })

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)

        // The back press is consumed only when the current fragment is Loadable and does not pass
        // it on. Otherwise the default handling runs.
        if (currentFragment is Loadable && !currentFragment.passesBackPress()) {
            // ignore back press
        } else {
            super.onBackPressed()
        }
    }

    companion object {

        fun createIntent(context: Context, args: Bundle?) = Intent(context, RequiredProfileActivity::class.java).also { intent ->
            args?.let {
                intent.putExtras(it)
            }
        }
    }
}
