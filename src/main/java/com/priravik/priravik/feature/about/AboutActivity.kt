package com.priravik.priravik.feature.about

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.priravik.base.R
import com.priravik.priravik.di.component.AboutInjector
import com.priravik.priravik.di.factory.AboutModule
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.other.web.WebViewFragment
import com.priravik.priravik.model.LinkItem
import com.priravik.priravik.utils.AppUtils
import javax.inject.Inject

class AboutActivity : BaseActivity(), WebViewFragment.WebViewHost {
    /**
     * Tracks which page the container shows, and this decides which menu item is visible.
     */
    enum class AboutPage {
        ABOUT,
        COPYRIGHT
    }

    /**
     * Built in initActivityComponent. It stays null if activityComponent is null, and then nothing
     * is injected.
     */
    private var presenter: AboutInjector? = null
    @Inject protected lateinit var aboutPresenter: AboutPresenter

    /**
     * Null until showAbout or showCopyright first succeeds. While it is null, the menu hides both
     * items.
     */
    private var pageType: AboutPage? = null

    /**
     * The hosted web page closing always leads back to the about page, and showAbout also shows
     * the action bar again.
     */
    public override fun closeWebView(resultCode: Int?, data: Intent?) {
        showAbout()
    }

    private fun showCopyright() {
        try {
            var topBar = false
            val fragment = aboutPresenter.url.let {
                if (it.startsWith("http") && AppUtils.isTablet(this) == true && packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
                    // web page
                    topBar = true
                    WebViewFragment.newInstance(Intent().apply {
                        putExtra("web_url", it)
                    })
                } else if (it.startsWith("file")) {
                    // local file, the asset name follows the last slash
                    CopyrightFragment.newInstance(it.substring(it.lastIndexOf('/') + 1))
                } else {
                    // unsupported type
                    null
                }
            } ?: throw UnsupportedOperationException()

            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragment_container, fragment)
            }.commit()
            // Set only after the commit call, so a failed lookup above leaves the previous page
            // state and menu as they were.
            pageType = AboutPage.COPYRIGHT
            invalidateOptionsMenu()

            // The action bar is hidden only for the web page. Posting to the container defers this
            // until its message queue runs.
            if (topBar) {
                findViewById<FrameLayout>(R.id.fragment_container).post {
                    supportActionBar?.hide()
                }
            }
        } catch (e: Throwable) {
            // An unsupported scheme throws before any transaction starts, so the current page
            // stays and only a toast appears.
            e.printStackTrace()
            Toast.makeText(applicationContext, getString(R.string.ProgramErrorMsg), Toast.LENGTH_SHORT).show()
        }
    }

    private fun showAbout() {
        try {
            // Restores the action bar that showCopyright may have hidden for a web page.
            supportActionBar?.show()

            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, AboutContentFragment())
                    .commit()
            pageType = AboutPage.ABOUT
            invalidateOptionsMenu()
        } catch (e: Throwable) {
            e.printStackTrace()
            Toast.makeText(applicationContext, getString(R.string.ProgramErrorMsg), Toast.LENGTH_SHORT).show()
            // Unlike showCopyright, a failure here closes the activity.
            finish()
        }
    }

    override fun initViews() {
        super.initViews()
        setToolbar(findViewById(R.id.tool_bar))
        // Installs the layout toolbar as the action bar, so the home settings below apply to it.
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.back_button)
            supportActionBar?.setHomeActionContentDescription(R.string.back)
        }
    }

    override fun initActivityComponent() {
        super.initActivityComponent()
        // Injects aboutPresenter. This must run before showCopyright reads that lateinit field.
        presenter = activityComponent?.aboutComponent(AboutModule())
        presenter?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When setContentViewSafe reports failure, initViews and showAbout never run.
        if (!setContentViewSafe(R.layout.activity_about)) return
        initViews()
        showAbout()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_about, menu)

        val copyright = menu?.findItem(R.id.copyright)
        val about = menu?.findItem(R.id.about)
        // Each page shows a menu item only for the other page.
        when (pageType) {
            AboutPage.ABOUT -> {
                copyright?.isVisible = true
                about?.isVisible = false
            }
            AboutPage.COPYRIGHT -> {
                copyright?.isVisible = false
                about?.isVisible = true
            }

            else -> {
                copyright?.isVisible = false
                about?.isVisible = false
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button closes the whole screen and does not switch between the two pages.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        when (item.itemId) {
            R.id.copyright -> showCopyright()
            R.id.about -> showAbout()
        }
        // Page switches still fall through, so the superclass decides the returned value.
        return super.onOptionsItemSelected(item)
    }

    override fun closeApp() {
        // Finishes this activity together with the activities below it that share its task
        // affinity.
        ActivityCompat.finishAffinity(this)
    }

    override fun openExternalLink(linkItem: LinkItem) {
    }
}
