/*
 * Hosts one WebViewFragment in its fragment container and rebuilds it from each incoming intent.
 * It also implements the fragment's host callbacks, which close this activity with an optional
 * result, finish every activity of the task, or open an external link. Back presses go to the
 * fragment first.
 */
package com.priravik.priravik.feature.other.web

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.priravik.base.R
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.main.Loadable
import com.priravik.priravik.model.LinkItem

class WebViewActivity : BaseActivity(), WebViewFragment.WebViewHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When setContentViewSafe returns false, onCreate stops here and no fragment is added.
        if (!setContentViewSafe(R.layout.activity_web_view)) {
            return
        }

        loadFragment(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent replaces the current fragment with a fresh one built from that intent's
        // extras and data, so the previous page is not kept.
        loadFragment(intent)
    }

    private fun loadFragment(intent: Intent) {
        try {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, WebViewFragment.newInstance(intent))
                    .commit()
        } catch (e: Throwable) {
            Toast.makeText(
                    applicationContext,
                    getString(R.string.ProgramErrorMsg),
                    Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun getContentView(): View {
        val fragment = findViewById<FrameLayout>(R.id.fragment_container)
        // Falls back to the base content view when the container is not in the layout.
        return fragment ?: super.getContentView()
    }

    override fun closeWebView(resultCode: Int?, data: Intent?) {
        // A non-null "message" extra is shown as a snackbar before finishing. A null resultCode
        // leaves the result untouched.
        data?.getStringExtra("message")?.let {
            showSnackbar(getContentView(), it)
        }

        if (resultCode != null) {
            setResult(resultCode, data)
        }
        finish()
    }

    override fun closeApp() {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity.
        ActivityCompat.finishAffinity(this)
    }

    override fun openExternalLink(link: LinkItem) {
        openLink(link)
    }


    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // passesBackPress() returning false means the fragment went back one page itself, so the
        // activity stays open.
        if (fragment is Loadable && !fragment.passesBackPress()) {
            return
        }
        super.onBackPressed()
    }

}
