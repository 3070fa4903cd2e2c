/*
 * Hosts the login flow in one fragment container, swapping between phone entry, code entry and the
 * required-profile form. Flow state lives in a LoginPresenter. onCreate starts the presenter, and
 * the presenter calls back into showPhoneFragment. Each fragment gets an anonymous listener whose
 * callbacks open the next screen or the country picker. Phone and code are stored in the presenter
 * before the picker opens, and onActivityResult hands the picked country back to the presenter,
 * which rebuilds phone entry from them. presenter and loginAnalytics are lateinit, so injection
 * must fill them before onCreate uses them.
 */
package com.priravik.priravik.feature.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.priravik.base.R
import com.priravik.priravik.analytics.CountryLoginListener
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.di.component.LoginActivityInjector
import com.priravik.priravik.di.factory.LoginModule
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.main.Loadable
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.required_profile.RequiredProfileFragment
import com.priravik.priravik.model.CodeResponse
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.DefaultCard
import com.priravik.priravik.model.RequiredProfileField
import com.priravik.priravik.model.User
import com.priravik.priravik.view.startActivityWithExtras
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), LoginNavigator, ProgressView, ProgressControl {

    // Built from activityComponent with a LoginModule bound to this activity. If activityComponent
    // is null, this stays null and injection is skipped.
    private var loginComponent: LoginActivityInjector? = null

    // Read through synthetic view binding from activity_login, so it only resolves after the
    // layout is set.
    override val loaderView: View get() = loader

    lateinit var presenter: LoginPresenter
    lateinit var loginAnalytics: CountryLoginListener

    // The request code for the country picker. onActivityResult only treats a result as a country
    // pick when it carries this value, 10.
    private val requestCode = 10

    override fun initActivityComponent() {
        super.initActivityComponent()
        loginComponent = activityComponent?.orderComponent(LoginModule(this))
        loginComponent?.injectLoginActivity(this)
    }

    override fun hideLoader() {
        loader.hide(this)
    }

    // Reports the toolbar's measured height as the progress range. It is 0 when the toolbar is
    // missing or not yet measured.
    override fun getProgress(): Int = toolbar?.measuredHeight ?: 0

    // Maps the fraction straight onto the toolbar shadow's alpha: 0 hides the shadow and 1 shows
    // it fully.
    override fun setProgress(f: Float) {
        toolbar_shadow.alpha = f
    }

    override fun showLoader(message: String?, isCancelable: Boolean) {
        loader.show(this, message, isCancelable)
    }

    // Handles the country pick only for RESULT_OK with this activity's request code. Every result,
    // including the picker's, is then forwarded to all fragments in the support fragment manager.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // The country may be absent. Analytics still receives the null, but LoginPresenterImpl
            // ignores a null country and leaves the screen unchanged.
            val countryInfo = data?.getParcelableExtra<CountryInfo>("extraCountryInfo")
            loginAnalytics.onCountryChanged(countryInfo)
            presenter.onCountryPicked(this, countryInfo)
        }

        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        val loadable = supportFragmentManager.findFragmentById(R.id.fragment_container) as? Loadable
        // Back goes through when there is no Loadable fragment or it passes the press on.
        if (loadable?.passesBackPress() != false) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setup runs only when setContentViewSafe reports success. Otherwise the presenter is
        // never started and no fragment is shown.
        if (setContentViewSafe(R.layout.activity_login)) {
            resumed = false
            setToolbar(findViewById(R.id.toolbar))
            setProgressBar(loader)

            // The presenter reads the intent extras and calls back showPhoneFragment with redirect
            // set to true.
            presenter.onViewCreated(this, intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        loginAnalytics.reset()
    }

    // A new intent restarts the flow at phone entry with the new extras, without recreating the
    // activity.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        presenter.onViewCreated(this, intent)
    }

    // Phone entry is the first step, so the toolbar back icon is removed. The slide-from-left
    // animation is used only when animate is true, as when returning from code entry. Any
    // exception while building or committing the transaction is caught by runCatching and ignored.
    override fun showPhoneFragment(user: User?, country: CountryInfo?, redirect: Boolean, phone: String?, code: String?, animate: Boolean) {
        runCatching {
            toolbar?.setNavigationIcon(null)

            val transaction = supportFragmentManager.beginTransaction()
            if (animate) {
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
            }
            transaction.replace(R.id.fragment_container, LoginPhoneFragment.create(user, country, redirect, phone, code, object : NavigationListener {

                // The code is saved in the presenter first, so a later picker round trip can
                // rebuild phone entry with it.
                override fun onAuthSuccess(user: User?, country: CountryInfo?, phone: String?, code: String?, captcha: DefaultCard?, countries: List<DefaultCard>?, info: CodeResponse?) {
                    presenter.setCode(code)
                    showAuthFragment(user, country, phone, code, captcha, countries, info)
                }

                // Phone and code go to the presenter first because the picker result arrives in
                // onActivityResult. There onCountryPicked rebuilds phone entry from those stored
                // values.
                override fun onCitiesRequested(denyClose: Boolean, phone: String?, countryPhoneCode: String?, code: String?) {
                    loginAnalytics.onCountryTabClicked()

                    presenter.setPhone(phone)
                    presenter.setCode(code)
                    // requestCode here resolves to the activity's field (10), which is the value
                    // onActivityResult checks for the country result.
                    startActivityForResult(
                            startActivityWithExtras(this@LoginActivity, CitiesActivity::class.java, "denyClose" to denyClose, "onlyCountries" to true, "disableAnalytics" to true, "countryPhoneCode" to countryPhoneCode),
                            requestCode
                    )
                }

            }))
            transaction.commit()
        }
    }

    // Code entry gets a toolbar back arrow that rebuilds phone entry with the same user, country,
    // phone and code, animated and with redirect false.
    fun showAuthFragment(user: User?, country: CountryInfo?, phone: String?, code: String?, captcha: DefaultCard?, countries: List<DefaultCard>?, info: CodeResponse?) {
        runCatching {
            toolbar?.setNavigationIcon(R.drawable.back_button)
            toolbar?.setNavigationContentDescription(R.string.ChangePhoneNumber)
            toolbar?.setNavigationOnClickListener {
                showPhoneFragment(user, country, false, phone, code, true)
            }

            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
            // isRedirectToActivity() is read once, when the fragment is created, so later changes
            // to the flag do not reach this fragment.
            transaction.replace(R.id.fragment_container, LoginCodeFragment.createInstance(user, country, phone, code, captcha, countries, info, presenter.isRedirectToActivity(), object : AuthResultListener {

                // Goes back to phone entry with the newly picked country and phone, but with the
                // code captured when this code fragment was shown.
                override fun onCountrySelected(countryInfo: CountryInfo?, phone: String?) {
                    showPhoneFragment(user, countryInfo, false, phone, code, true)
                }

                override fun onProfileFieldsRequired(requiredProfileFields: ArrayList<RequiredProfileField>) {
                    showRequiredProfileFragment(requiredProfileFields)
                }

            }))
            transaction.commit()
        }
    }

    // Shows the required-profile form with no toolbar back icon.
    fun showRequiredProfileFragment(requiredProfileFields: ArrayList<RequiredProfileField>) {
        runCatching {
            toolbar?.setNavigationIcon(null)

            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
            transaction.replace(R.id.fragment_container, RequiredProfileFragment.create(requiredProfileFields, object : RequiredProfileFragment.Callbacks {

                // While saving, a cancelable loader with the savingData text is shown; it is
                // hidden once saving stops.
                override fun setSavingState(enabled: Boolean) {
                    if (enabled) {
                        showLoader(getString(R.string.savingData), true)
                    } else {
                        hideLoader()
                    }
                }

                // There are three exits. Without redirect, RESULT_OK goes back to the caller. With
                // redirect and an active card whose openSearchSourcePoint is true, address search
                // opens at point 0, carrying the previous address if there is one, and no result
                // is set. Otherwise RESULT_OK is set and MainActivityV2 is started.
                override fun onFinished() {
                    if (!presenter.isRedirectToActivity()) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else if (presenter.isAuthorizedWithCodes()) {
                        // finish only schedules destruction, so startActivity below still runs
                        // from this activity's context.
                        finish()

                        val i = Intent(this@LoginActivity, AddressSearchActivity::class.java)
                        i.putExtra("extraNavigateToMain", true)
                        i.putExtra("extraPointIndex", 0)
                        i.putExtra("extraShowNearDrivers", true)
                        presenter.previousAddress()?.let {
                            i.putExtra("extraPreviousAddress", it)
                        }
                        startActivity(i)
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()

                        startActivity(Intent(this@LoginActivity, MainActivityV2::class.java))
                    }
                }

            }))
            transaction.commit()
        }
    }

    companion object {
        /**
         * Flags, country and uri are added only when given, and phone only when it is non-empty.
         * extraRedirectToActivity is always written and defaults to false.
         */
        fun createIntent(context: Context, flags: Int? = null, uri: Uri? = null, country: CountryInfo? = null, phone: String? = null, redirectToActivity: Boolean = false): Intent {
            return Intent(context, LoginActivity::class.java).apply {
                flags?.also {
                    setFlags(it)
                }

                country?.also {
                    putExtra("extraCountry", it)
                }

                phone?.also {
                    if (it.isNotEmpty()) {
                        putExtra("extraPhone", it)
                    }
                }

                // Always written, so LoginPresenterImpl.onViewCreated reads an explicit value
                // rather than its fallback.
                putExtra("extraRedirectToActivity", redirectToActivity)

                uri?.also {
                    data = it
                }
            }
        }

        /**
         * Starts for a result only when a request code is given and the context is an Activity;
         * otherwise it uses a plain startActivity. A null intent does nothing.
         */
        fun launch(context: Context, intent: Intent?, requestCode: Int? = null) {
            intent?.also {
                if (requestCode != null && context is Activity) {
                    context.startActivityForResult(it, requestCode)
                } else {
                    context.startActivity(it)
                }
            }
        }
    }

}
