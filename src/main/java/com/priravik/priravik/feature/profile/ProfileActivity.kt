/*
 * Hosts the profile screen and swaps between the profile fragment and the emergency phones
 * fragment in a single container. Each fragment gets a callbacks object that navigates to the
 * other fragment and reports its loading state into skipPresenterLogout. That flag decides whether
 * the logout menu item reaches the presenter. The presenter and analytics are injected in
 * initActivityComponent. onCreate stops early when the layout cannot be set or the user is not
 * logged in. Logout needs confirmation through dialog id 100.
 */
package com.priravik.priravik.feature.profile

import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.priravik.base.R
import com.priravik.priravik.analytics.RegistrationListener
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.emergency.EmergencyPhonesFragment
import com.priravik.priravik.di.component.ProfileInjector
import com.priravik.priravik.di.factory.ProfileModule
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.Loadable
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.utils.getColorFromAttr
import javax.inject.Inject

class ProfileActivity : BaseActivity(), ProfileView {

    @Inject
    protected lateinit var presenter: ProfilePresenter

    @Inject
    protected lateinit var profileAnalytics: RegistrationListener

    private var profileComponent: ProfileInjector? = null
    /**
     * This holds the negation of the last loading flag reported by the visible fragment. While it
     * is true, the logout item only records analytics.
     */
    private var skipPresenterLogout: Boolean = false

    /**
     * The loader is shown first. With clearTask, the new and clear task flags make login the only
     * activity in a new task.
     */
    override fun openLoginActivity(clearTask: Boolean) {
        showLoading(null);

        startActivity(
            LoginActivity.createIntent(
                this,
                if (clearTask) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK else null,
                redirectToActivity = true
            )
        )
    }

    fun showEmergencyPhones() {
        // Any exception from building or committing the transaction, such as committing after
        // state is saved, is discarded and the current fragment stays.
        kotlin.runCatching {
            supportActionBar?.setTitle(R.string.emergency_phones)
            supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                )
                replace(R.id.fragment_container, EmergencyPhonesFragment.create(
                    object : EmergencyPhonesFragment.Callbacks {
                        override fun onBackPressed() {
                            // Returning from emergency phones always slides the profile fragment
                            // back in.
                            showProfileFragment(true)
                        }

                        override fun onEnabledChanged(loading: Boolean) {
                            skipPresenterLogout = !loading
                        }
                    }
                ))
            }.commit()
        }
    }

    override fun showProfileFragment(animated: Boolean) {
        // The deep link data is read before the transaction so the new fragment receives it.
        val data = intent?.data
        kotlin.runCatching {
            supportActionBar?.setTitle(R.string.profile)
            supportFragmentManager.beginTransaction().apply {
                if (animated) {
                    setCustomAnimations(
                            R.anim.slide_in_left,
                            R.anim.slide_out_right
                    )
                }
                replace(R.id.fragment_container, ProfileFragment.newInstance(data,
                        object : ProfileFragment.Callbacks {
                            override fun onFinished() {
                                showEmergencyPhones()
                            }

                            override fun onLoadingChanged(loading: Boolean) {
                                skipPresenterLogout = !loading
                            }
                        }
                ))
            }.commit()
        }
        // Cleared so a later showProfileFragment, for example after leaving emergency phones, does
        // not replay the same link.
        intent?.data = null
    }

    override fun showLogoutConfirmation() {
        // The id 100 ties this dialog to the check in onPositiveClicked.
        showDialogFromResources(0, R.string.ForgetPhoneNumber, true, R.string.Yes, R.string.No, 0, 100)
    }

    override fun initViews() {
        super.initViews()

        toolbar = findViewById<Toolbar>(R.id.tool_bar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setHomeActionContentDescription(R.string.back)
        }
        progressBar = findViewById<PriravikProgressBar>(R.id.loader)
        progressBar?.setBlurBackground(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            // Raising the elevation by one draws the loader above siblings with the same z.
            progressBar?.let { it.z = it.z + 1 }
    }

    override fun onPositiveClicked(dialogId: Int) {
        super.onPositiveClicked(dialogId)
        if (dialogId == 100) {
            profileAnalytics.trackConfirmPhoneOk()
            presenter.logout()
        }
    }

    override fun showBlockedAccount() {
        finish()
    }

    override fun initActivityComponent() {
        super.initActivityComponent()
        // The component is built from this activity's module and kept for the activity's lifetime.
        // The injection fills in presenter and profileAnalytics.
        profileComponent = activityComponent?.profileComponent(ProfileModule(this))
        profileComponent?.inject(this)
    }

    override fun onBackPressed() {
        val instance: Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // A Loadable fragment that handled the press itself ends it here; otherwise back goes on
        // unless the presenter is logging out.
        if (instance is Loadable && !instance.passesBackPress()) return
        // Back is ignored while the presenter is logging out.
        if (!presenter.isLoggingOut) super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout fails, nothing else runs, including the login check.
        if (!setContentViewSafe(R.layout.activity_profile)) return

        // A user who is not logged in never reaches initViews or showProfile.
        if (!authPresenter.isLoggedIn()) {
            finish()
            return
        }
        initViews()
        presenter.showProfile()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_profile, menu)
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is stored so showProfileFragment reads its data instead of the old
        // intent's data.
        setIntent(intent)
        presenter.showProfile()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        if (id == R.id.logout) {
            profileAnalytics.trackConfirmPhone()
            if (!skipPresenterLogout) presenter.logoutClick()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu == null) {
            return false
        }

        super.onPrepareOptionsMenu(menu)

        when {
            // API 29 and newer tint the logout icon with BlendModeColorFilter. Older versions use
            // the PorterDuff color filter. Both use SRC_IN with the theme's
            // ActionBarMenuItemColor.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                menu.findItem(R.id.logout)?.let {
                    it.icon?.colorFilter =
                            BlendModeColorFilter(
                                    this.getColorFromAttr(R.attr.ActionBarMenuItemColor),
                                    BlendMode.SRC_IN
                            )
                }
            }
            else -> {
                menu.findItem(R.id.logout)?.let {
                    it.icon?.setColorFilter(
                            this.getColorFromAttr(R.attr.ActionBarMenuItemColor),
                            PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }
        return true
    }

    /**
     * Loading maps to the shared loader, and the end of loading maps to hideProgress2.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            showLoading(null)
        } else {
            hideProgress2()
        }
    }


}
