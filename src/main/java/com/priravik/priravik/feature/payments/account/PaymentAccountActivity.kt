/*
 * Hosts the payment account screen, showing one of five fragments (details, history,
 * replenishment, bonus info, premium program) in R.id.fragment_container, chosen by the integer
 * currentFragment. onCreate takes the PaymentMethod from the intent, the presenter or saved state.
 * onStart calls onDisplay for a logged-in user, which applies any deep-link action and then runs
 * showCurrentFragment. Fragment callbacks and onBackPressed only change currentFragment and rerun
 * showCurrentFragment, which attaches the fragment and then refreshes the action bar title. Adding
 * a card goes through WebViewActivity for a result, after which the details fragment reloads its
 * cards.
 */
package com.priravik.priravik.feature.payments.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.priravik.base.R
import com.priravik.priravik.analytics.OrderListView
import com.priravik.priravik.dialogs.PremiumInfoFragment
import com.priravik.priravik.di.component.PaymentAccountInjector
import com.priravik.priravik.di.factory.PaymentAccountModule
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.other.web.WebViewActivity
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsFragment
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryFragment
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountFragment
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import com.priravik.priravik.l.fonts.CustomTypefaceSpan
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject

class PaymentAccountActivity : BaseActivity(), PaymentAccountView, PaymentDetailsFragment.Callbacks, PaymentHistoryFragment.Callbacks, ReplenishAccountFragment.Callbacks {

    @Inject
    lateinit var paymentAccountPresenter: PaymentAccountPresenter

    @Inject
    lateinit var paymentsAnalytics: OrderListView

    /**
     * Code of the shown screen, one of the CURRENT_FRAGMENT_* values; it is saved and restored on
     * recreation so the same screen comes back.
     */
    private var currentFragment = CURRENT_FRAGMENT_DETAILS
    private var actionBar: ActionBar? = null
    /**
     * Account whose screens are shown; the activity finishes in onCreate when this stays null, and
     * several screens read it with !!.
     */
    private var paymentMethod: PaymentMethod? = null

    /**
     * Set when the add-card flow returns OK without a message; onResume checks it to reload the
     * cards, and it survives recreation through saved state.
     */
    private var needReloadMethods: Boolean = false
    private var screenComponent: PaymentAccountInjector? = null

    /**
     * Looked up by tag on each read, so it is null whenever another screen has replaced the
     * details fragment.
     */
    private val detailsFragment: PaymentDetailsFragment?
        get() = supportFragmentManager.findFragmentByTag(TAG_DETAILS) as PaymentDetailsFragment?

    private fun setupActionBar() {
        // Reads the bar installed by setSupportActionBar in initViews, so this must run after that
        // call.
        val actionBar = supportActionBar
        this.actionBar = actionBar
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.back_button)
            actionBar.setHomeActionContentDescription(R.string.back)
        }
    }



    /**
     * Passes the chosen id to showLoading without changing the current screen.
     */
    override fun onPaymentMethodSelected(detailsId: String?) {
        showLoading(detailsId)
    }

    private fun updateTitle() {
        // Without a support action bar there is nothing to title.
        val actionBar = actionBar ?: return

        when (currentFragment) {
            CURRENT_FRAGMENT_DETAILS -> {
                // The method's id goes into the account_title_with_number_sign format as a string,
                // e.g. id 42 is passed as "42".
                actionBar.title = String.format(getString(R.string.account_title_with_number_sign), paymentMethod!!.id.toString())
                try {
                    val desc = paymentMethod!!.description
                    val descStr = SpannableStringBuilder(desc)
                    // Spans the whole description with the regular font; if building the span
                    // throws, the catch below falls back to the plain description.
                    descStr.setSpan(CustomTypefaceSpan("", FontManager.regular), 0, descStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    actionBar.subtitle = descStr
                } catch (e: Exception) {
                    e.printStackTrace()
                    actionBar.subtitle = paymentMethod!!.description

                }

            }
            CURRENT_FRAGMENT_HISTORY -> {
                actionBar.setTitle(R.string.history_balance_title)
                actionBar.subtitle = ""
            }
            CURRENT_FRAGMENT_REPLENISHMENT -> {
                actionBar.setTitle(R.string.account_replenishment)
                actionBar.subtitle = ""
            }
            CURRENT_FRAGMENT_PREMIAL -> {
                actionBar.setTitle(R.string.premium_program)
                actionBar.subtitle = ""
            }
            else -> {
                actionBar.setTitle(R.string.info)
                actionBar.subtitle = ""
            }
        }
        // Every call ends by making shadowView visible through setProgressVisible.
        setProgressVisible(true)
    }

    private fun showCurrentFragment() {
        // When onCreate found no payment method it has already called finish, so this return also
        // keeps updateTitle from reading a null paymentMethod.
        if (isFinishing)
            return

        hideProgress2()
        when (currentFragment) {
            CURRENT_FRAGMENT_DETAILS -> showDetails()
            CURRENT_FRAGMENT_HISTORY -> showHistory()
            CURRENT_FRAGMENT_REPLENISHMENT -> showReplenishment()
            CURRENT_FRAGMENT_BONUS_INFO -> showPremiumInfo()
            CURRENT_FRAGMENT_PREMIAL -> showPremiumProgram()
        }
        updateTitle()
    }

    private fun showDetails() {
        if (isFinishing)
            return
        // An attached fragment with this tag is reused, so running this again for the same screen
        // adds nothing; otherwise replace swaps out whatever the container holds. The other show
        // methods follow the same pattern.
        var fragment: PaymentDetailsFragment? = supportFragmentManager.findFragmentByTag(TAG_DETAILS) as PaymentDetailsFragment?
        if (fragment == null) {
            fragment = PaymentDetailsFragment.newInstance(paymentMethod)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, fragment, TAG_DETAILS)
            transaction.commit()
        }

    }

    private fun showHistory() {
        if (isFinishing)
            return
        var fragment: PaymentHistoryFragment? = supportFragmentManager.findFragmentByTag(TAG_HISTORY) as PaymentHistoryFragment?
        if (fragment == null) {
            fragment = PaymentHistoryFragment.newInstance(paymentMethod)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, fragment, TAG_HISTORY)
            transaction.commit()
        }
    }

    private fun showReplenishment() {
        if (isFinishing)
            return
        var fragment: ReplenishAccountFragment? = supportFragmentManager.findFragmentByTag(TAG_REPLENISHMENT) as ReplenishAccountFragment?
        if (fragment == null) {
            fragment = ReplenishAccountFragment.newInstance()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, fragment, TAG_REPLENISHMENT)
            transaction.commit()
        }
    }

    private fun showPremiumInfo() {
        if (isFinishing)
            return
        var fragment: PremiumInfoFragment? = supportFragmentManager.findFragmentByTag(TAG_BONUS_INFO) as PremiumInfoFragment?
        if (fragment == null) {
            // The current method's bonusPrompt is handed to the fragment, so paymentMethod must be
            // non-null here.
            fragment = PremiumInfoFragment.newInstance(paymentMethod!!.bonusPrompt)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, fragment, TAG_BONUS_INFO)
            transaction.commit()
        }
    }

    private fun showPremiumProgram() {
        if (isFinishing)
            return

        var fragment: PremiumProgramFragment? = supportFragmentManager.findFragmentByTag(TAG_PREMIUM_PROGRAM) as PremiumProgramFragment?
        if (fragment == null) {
            fragment = PremiumProgramFragment.newInstance(true)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, fragment, TAG_PREMIUM_PROGRAM)
            transaction.commit()
        }
    }

    /**
     * Prefers the fragment container, used for example as the snackbar anchor in onActivityResult,
     * and falls back to the base class view when the layout has no container.
     */
    override fun getContentView(): View {
        val fragmentContainer = findViewById<View>(R.id.fragment_container)
        return fragmentContainer ?: super.getContentView()

    }

    fun setProgressVisible(visible: Boolean) {
        ViewUtils.setVisible(shadowView, visible)
    }

    /**
     * loadedPeriods is ignored; only the screen switches.
     */
    override fun onHistoryClick(loadedPeriods: Int) {
        currentFragment = CURRENT_FRAGMENT_HISTORY
        showCurrentFragment()
    }

    override fun onReplenishmentClick() {
        // Calls showNoConnection on the analytics object before switching to replenishment.
        paymentsAnalytics.showNoConnection()
        currentFragment = CURRENT_FRAGMENT_REPLENISHMENT
        showCurrentFragment()
    }

    override fun onPremialClick() {
        currentFragment = CURRENT_FRAGMENT_PREMIAL
        showCurrentFragment()
    }

    override fun onAddCardClick() {
        // The result returns to onActivityResult under REQ_CODE_ADD_BANK_CARD.
        val intent = Intent(this, WebViewActivity::class.java)
        startActivityForResult(intent, REQ_CODE_ADD_BANK_CARD)
    }

    override fun onPaymentInfoClick() {
        currentFragment = CURRENT_FRAGMENT_BONUS_INFO
        showCurrentFragment()
    }

    override fun initViews() {
        super.initViews()

        // The toolbar has to become the support action bar before setupActionBar reads
        // supportActionBar.
        toolbar = findViewById(R.id.tool_bar) as Toolbar
        shadowView = findViewById(R.id.toolbar_shadow)
        setSupportActionBar(toolbar)

        setupActionBar()
        // The loader is optional in the layout; when present it starts hidden.
        progressBar = findViewById(R.id.loader) as PriravikProgressBar?
        if (progressBar != null) {
            progressBar!!.isVisible = false
        }
    }

    override fun initActivityComponent() {
        super.initActivityComponent()
        // Builds the screen component with a module holding this activity and injects the lateinit
        // fields; this has to happen before onCreate reads paymentsAnalytics, or that access
        // throws.
        screenComponent = activityComponent?.paymentAccountComponent(PaymentAccountModule(this))
        screenComponent?.inject(this)
    }

    override fun hideProgress() {
        hideProgress2()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes only reach the base class.
        if(requestCode == REQ_CODE_ADD_BANK_CARD) {
            if(resultCode == Activity.RESULT_OK) {
                // OK with a "message" extra shows it in a snackbar; OK without one marks the
                // methods for reload on the next onResume.
                if(data != null && data.hasExtra("message")) {
                    showSnackbar(getContentView(), data.getStringExtra("message"))
                    paymentsAnalytics.hideProgress()
                } else {
                    needReloadMethods = true
                }
            }
            // Runs for every result of this request, including a cancel, but only while the
            // details fragment is attached.
            detailsFragment?.reloadCards()
        }

    }

    override fun onBackPressed() {
        // Any secondary screen goes back to details instead of closing; from details, back leaves
        // the activity.
        if (currentFragment == CURRENT_FRAGMENT_HISTORY
                || currentFragment == CURRENT_FRAGMENT_REPLENISHMENT
                || currentFragment == CURRENT_FRAGMENT_BONUS_INFO
                || currentFragment == CURRENT_FRAGMENT_PREMIAL) {
            currentFragment = CURRENT_FRAGMENT_DETAILS
            showCurrentFragment()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout could not be set, the rest of setup is skipped.
        if(!setContentViewSafe(R.layout.activity_payment_account))
            return
        paymentsAnalytics.showProgress()

        // A fresh start reads the intent: createIntent sets EXTRA_OWNED_PAYMENT, so the
        // presenter's owned method is used; otherwise a parcelable under EXTRA_PAYMENT_METHOD. On
        // recreation all three values come from onSaveInstanceState.
        if (savedInstanceState == null) {
            val intent = intent
            paymentMethod = if (intent.hasExtra(EXTRA_OWNED_PAYMENT)) {
                paymentAccountPresenter.getOwnedPaymentMethod()
            } else {
                intent.getParcelableExtra(EXTRA_PAYMENT_METHOD)
            }
        } else {
            paymentMethod = savedInstanceState.getParcelable(EXTRA_PAYMENT_METHOD)
            currentFragment = savedInstanceState.getInt(KEY_CURRENT_FRAGMENT)
            needReloadMethods = savedInstanceState.getBoolean(KEY_NEED_RELOAD_METHODS)
        }

        // Without a payment method the screen closes, though initViews still runs;
        // showCurrentFragment later stops at its isFinishing check.
        if (paymentMethod == null) {
            finish()
        }
        initViews()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like back.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Picks up a card added in the web flow once the activity is visible again.
        if(needReloadMethods)
            detailsFragment?.reloadCards()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys match the reads in onCreate's restore branch.
        outState.putInt(KEY_CURRENT_FRAGMENT, currentFragment)
        outState.putParcelable(EXTRA_PAYMENT_METHOD, paymentMethod)
        outState.putBoolean(KEY_NEED_RELOAD_METHODS, needReloadMethods)
    }

    override fun onStart() {
        super.onStart()
        // onDisplay, and with it the first fragment, runs only when authPresenter reports a
        // logged-in user.
        if(authPresenter.isLoggedIn())
            onDisplay()
    }

    override fun onDisplay() {
        super.onDisplay()
        if (intent != null) {
            if (intent.data != null) {
                // The deep link's action query parameter selects what to do.
                val action = intent.data!!.getQueryParameter("action")
                // Action "account" opens history only when a non-empty history parameter is
                // present; action=account alone keeps the current screen.
                if (URI_PAYMENT_HISTORY == action) {
                    if (!TextUtils.isEmpty(intent.data!!.getQueryParameter("history"))) {
                        currentFragment = CURRENT_FRAGMENT_HISTORY
                    }
                }
                if (URI_ADDBANKCARD == action) {
                    // Starts the add-card flow only when the presenter allows it and the method is
                    // both owned and current.
                    if(paymentAccountPresenter.isAddCardAllowed() && paymentMethod!!.owned!! && paymentMethod!!.current!!) {
                        onAddCardClick()
                    }
                }
                // Clearing the data makes the link apply once, so a later onStart does not repeat
                // it.
                intent.data = null
            }
        }
        // Runs with or without a deep link, so the current screen is always attached and titled.
        showCurrentFragment()
    }

    companion object Companion {

        private const val TAG_REPLENISHMENT = "replenishment"
        private const val TAG_HISTORY = "history"
        private const val TAG_DETAILS = "details"
        private const val TAG_BONUS_INFO = "premial_info"
        private const val TAG_PREMIUM_PROGRAM = "premium_program"
        /**
         * Screen codes held in currentFragment and in saved state.
         */
        private const val CURRENT_FRAGMENT_DETAILS = 0
        private const val CURRENT_FRAGMENT_HISTORY = 1
        private const val CURRENT_FRAGMENT_REPLENISHMENT = 2
        private const val CURRENT_FRAGMENT_BONUS_INFO = 3
        private const val CURRENT_FRAGMENT_PREMIAL = 4
        private const val KEY_CURRENT_FRAGMENT = "current_fragment"
        private const val KEY_NEED_RELOAD_METHODS = "need_reload_methods"
        private const val EXTRA_OWNED_PAYMENT = "owned_payment"
        private const val EXTRA_PAYMENT_METHOD = "payment_method"
        /**
         * Values compared against the deep link's action parameter.
         */
        private const val URI_PAYMENT_HISTORY = "account"
        private const val URI_ADDBANKCARD = "addbankcard"
        private const val REQ_CODE_ADD_BANK_CARD = 14

        /**
         * Builds an intent for the user's own account; onCreate then gets the method from the
         * presenter.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PaymentAccountActivity::class.java)
                    .putExtra(EXTRA_OWNED_PAYMENT, true)

        }
    }
}
