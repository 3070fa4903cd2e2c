/*
 * Shows an editable list of extra order options together with a free-text comment, another
 * person's phone number and a price button, and passes every change on to
 * AdditionalOptionsPresenter. onCreate reads the blocked option ids and three flags, first from a
 * restored bundle and otherwise from the launch intent. It then initializes the presenter, builds
 * the views and calls refresh, and the presenter answers through showOrder, showCalculation and
 * setLoadingState. Edits to an option come back through onOptionChanged, which changes that option
 * in place and refreshes again. onPause hands cloned options, the comment and the phone to
 * presenter.saveState, and leaving the screen always returns RESULT_OK.
 */
package com.priravik.priravik.feature.options.additional

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.priravik.base.R
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.analytics.WishListener
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.di.component.AdditionalOptionsInjector
import com.priravik.priravik.di.factory.AdditionalOptionsModule
import com.priravik.priravik.feature.options.ExtraOptionsHelper
import com.priravik.priravik.feature.options.ExtraOptionsHelper.Callback
import com.priravik.priravik.feature.phones.PhoneEditText
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.OrderStatus
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.VisibilityState
import com.priravik.priravik.ui.utils.DelayedTextChangeListener
import com.priravik.priravik.ui.widgets.PriceTextAccentButton
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.hide
import com.priravik.priravik.view.setVisible
import com.priravik.priravik.view.show
import ru.priravik.tools.AbsTextWatcher

class AdditionalOptionsActivity : BaseActivity(), AdditionalOptionsView, Callback {

    private var component: AdditionalOptionsInjector? = null
    lateinit var presenter: AdditionalOptionsPresenter
    lateinit var analytics: WishListener

    /**
     * Ids of options shown as blocked in showOrder; it never holds null because onCreate falls
     * back to an empty list.
     */
    private var blockedOptions = ArrayList<Int>()

    companion object Starter {

        // Opens the screen for a result with request code 17. The intercity flag travels under the
        // "template" key, while startFromFragment below sets "order" instead, so each starter
        // leaves the other flag reading false.
        fun start(activity: Activity, canCalculate: Boolean, blockedOptions: ArrayList<Int> = ArrayList(), isIntercity: Boolean = false) {
            val intent = Intent(activity, AdditionalOptionsActivity::class.java)
            intent.putIntegerArrayListExtra("options", blockedOptions)
            intent.putExtra("canCalculate", canCalculate)
            intent.putExtra("template", isIntercity)
            activity.startActivityForResult(intent, 17)
        }

        fun startFromFragment(fragment: Fragment, isOrder: Boolean, canCalculate: Boolean, blockedOptions: ArrayList<Int>) {
            val intent = Intent(fragment.context, AdditionalOptionsActivity::class.java)
            intent.putExtra("order", isOrder)
            intent.putIntegerArrayListExtra("options", blockedOptions)
            intent.putExtra("canCalculate", canCalculate)
            fragment.startActivityForResult(intent, 17)
        }
    }

    /**
     * Returns an empty list when the presenter has no options yet.
     */
    private fun collectOptions(): ArrayList<OptionItem> {
        val options = ArrayList<OptionItem>()
        val list  = presenter.options
        if (list != null) {
            for (optionItem in list) {
                // The presenter gets copies, not the instances shown on screen
                options.add(optionItem.clone())
            }
        }
        return options
    }

    override fun onOptionChanged(option: OptionItem, value: String?) {
        // Ignores edits that change nothing: null and blank count as equal, so a null stored value
        // with a new "" returns early, and so does "a" replacing "a". Any other edit mutates the
        // shown option, is tracked and triggers a presenter refresh.
        if ((value.isNullOrBlank() && option.value.isNullOrBlank()) || (!value.isNullOrBlank() && value == option.value)) return
        option.value = value
        analytics.trackChangeOption(option)
        presenter.refresh()
    }

    /**
     * Uses the price button as the snackbar anchor when the layout has one.
     */
    override fun getContentView(): View? = findViewById<PriceTextAccentButton>(R.id.bPrice) ?: super.getContentView()

    /**
     * Rebuilds the whole container on every call. Disabled options lose their value and are drawn
     * blocked, and hidden options also lose their value and are created but hidden. Every other
     * option is shown and counts as blocked only if its id is in blockedOptions.
     */
    override fun showOrder(status: OrderStatus?, options: List<OptionItem>) {
        findViewById<LinearLayout>(R.id.extra_options_container)?.apply {
            removeAllViews()
            val inflater = LayoutInflater.from(this@AdditionalOptionsActivity)
            val helper = ExtraOptionsHelper(this@AdditionalOptionsActivity, inflater, this@AdditionalOptionsActivity)
            options?.forEach { option ->
                val view: View = when(option.getVisibilityFor(status)) {
                    VisibilityState.DISABLED -> {
                        option.value = ""
                        helper.createView(this, option, true, true)
                    }
                    VisibilityState.HIDDEN -> {
                        option.value = ""
                        helper.createView(this, option, blockedOptions.contains(option.optionId), true).apply { hide() }
                    }
                    else -> {
                        helper.createView(this, option, blockedOptions.contains(option.optionId), true).apply { show() }
                    }
                }
                // Each row is tagged with its option id so it can be found again by id.
                view.apply { setTag(R.integer.option_id, option.optionId) }
                addView(view)
            }
            // Runs only after every row is added, so the divider of the real last row is the one
            // hidden.
            ExtraOptionsHelper.hideLastDivider(this)
        }
    }

    override fun initViews() {
        super.initViews()
        toolbar = findViewById(R.id.tool_bar)
        setProgressBar(findViewById(R.id.loader))
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setHomeActionContentDescription(R.string.back)
            setTitle(R.string.ExtraOptions)
        }

        val scrollContent = findViewById<NestedScrollView>(R.id.scroll_content)
        // Any scroll closes the soft keyboard.
        scrollContent.viewTreeObserver?.addOnScrollChangedListener {
            hideKeyboard()
        }

        val commentLayout = findViewById<LinearLayout>(R.id.comment_layout)
        commentLayout.setVisible(presenter.isCommentEnabled)
        val commentEdit = findViewById<EditText>(R.id.extra_comment)
        commentEdit.setText(presenter.comment)
        // Debounced by 1000 ms, so one pause in typing updates the presenter's comment and saves
        // it once rather than on every key.
        commentEdit.addTextChangedListener(DelayedTextChangeListener(1000L, null) { text ->
            val comment = text.toString()
            presenter.comment = comment
            presenter.saveComment(comment)
        })
        commentEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                analytics.trackWish()
            }
        }

        // Visible only in debug configuration, and a tap replaces the comment with a fixed test
        // text.
        val debugMode = findViewById<ImageView>(R.id.debug_mode)
        debugMode.setVisible(AppConfig.getInstance().isDebug)
        debugMode.setOnClickListener {
            commentEdit.setText("!mobiledev!! Тестовый заказ!")
        }

        val otherPanel = findViewById<LinearLayout>(R.id.other_panel)
        otherPanel.setVisible(presenter.isOtherPanelVisible)

        val otherPhone = findViewById<PhoneEditText>(R.id.other_phone)
        otherPhone.setFormatter(presenter.phoneFormat)
        val phone = presenter.phone
        // The presenter keeps the number without a leading plus, which is added for display. A
        // null or blank number leaves the field empty.
        otherPhone.setText(
            if (!phone.isNullOrBlank()) {
                "+$phone"
            } else {
                ""
            }
        )

        (object : AbsTextWatcher() {
            // Every edit of the other phone is reported to analytics with the full current text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                analytics.trackPhone(s.toString())
            }
        }).apply {
            otherPhone.addTextChangedListener(this)
        }

        // Request code 16 is handled in onActivityResult. If no app can pick a contact, a snackbar
        // is shown instead of crashing.
        val contactPick = findViewById<ImageView>(R.id.add_contact)
        contactPick.show()
        contactPick.setOnClickListener {
            analytics.trackSelectContact()
            try {
                val view = Intent(Intent.ACTION_PICK)
                view.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                startActivityForResult(view, 16)
            } catch (e: ActivityNotFoundException) {
                showSnackbar(getContentView(), getString(R.string.ProgramErrorMsg), -1)
            }
        }

        val priceButton = findViewById<PriceTextAccentButton>(R.id.bPrice)
        // The main button works like back, which means it returns RESULT_OK, and a tap on the
        // price part has no effect.
        priceButton.setCallbacks(object : PriceTextAccentButton.Callbacks {
            override fun onButtonClick() {
                onBackPressed()
            }
            override fun onPriceClick() {

            }

        })

        FontManager.setRegular(otherPhone, commentEdit, findViewById(R.id.other_phone_description))
    }

    override fun initActivityComponent() {
        super.initActivityComponent()
        // inject fills the lateinit presenter and analytics that onCreate and initViews then use.
        component = activityComponent?.additionalOptionsComponent(AdditionalOptionsModule(this))
        component?.inject(this)
    }

    /**
     * While loading the button stays enabled with a spinner, an activated state is enabled without
     * a spinner, and any other state disables it.
     */
    override fun setLoadingState(loading: Boolean, activated: Boolean) {
        val priceButton = findViewById<PriceTextAccentButton>(R.id.bPrice)
        when {
            loading -> {
                priceButton.setSectionEnabled(true)
                priceButton.setLoading(true)
            }
            activated -> {
                priceButton.setLoading(false)
                priceButton.setSectionEnabled(true)
            }
            else -> {
                priceButton.setLoading(false)
                priceButton.setSectionEnabled(false)
            }
        }
    }

    /**
     * Only a successful contact pick is handled, and it puts the picked number into the other
     * phone field.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                16 -> {
                    data?.let { intent ->
                        val phone = AppUtils.getPhoneFromContactIntent(this, intent)
                        findViewById<PhoneEditText>(R.id.other_phone)?.setText(phone)
                    }
                }
            }
        }
    }

    /**
     * The caller gets RESULT_OK with no data, whichever way the screen is left, because the actual
     * choices are saved through the presenter in onPause.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout cannot be set, nothing is initialized and the presenter is never started.
        if (!setContentViewSafe(R.layout.activity_additional_options)) {
            return
        }

        // The blocked option list and the Boolean flags are written in onSaveInstanceState and
        // read back from a restored bundle.
        val options = savedInstanceState?.getIntegerArrayList("options") ?: intent.getIntegerArrayListExtra("options")
        blockedOptions = options ?: ArrayList()
        // Bundle.getBoolean returns false for a missing key and never null, so with a restored
        // bundle the intent fallback is never reached.
        val isOrder = savedInstanceState?.getBoolean("order") ?: intent.getBooleanExtra("order", false)
        val isIntercity = savedInstanceState?.getBoolean("template") ?: intent.getBooleanExtra("template", false)
        val canCalculate = savedInstanceState?.getBoolean("canCalculate") ?: intent.getBooleanExtra("canCalculate", false)
        presenter.initialize(this, isOrder, canCalculate, isIntercity)
        initViews()
        // Without calculation the price button starts disabled before the first refresh.
        if (!canCalculate) {
            setLoadingState(loading = false, activated = false)
        }
        presenter.refresh()
        // Both starters launch for a result, so the calling activity is normally set. An empty
        // string is reported otherwise.
        val activityPath = callingActivity?.shortClassName ?: ""
        analytics.trackWishScreen(activityPath)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Sends clones, so the presenter does not hold the option instances still bound to the
        // views.
        presenter.saveState(collectOptions(), findViewById<EditText>(R.id.extra_comment).text.toString(), findViewById<PhoneEditText>(R.id.other_phone).interPhone)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putIntegerArrayList("options", blockedOptions)
        // The flags are copied from the launch intent, which is kept across recreation, so they
        // match what onCreate read.
        outState.putBoolean("order", intent.getBooleanExtra("order", false))
        outState.putBoolean("template", intent.getBooleanExtra("template", false))
        outState.putBoolean("canCalculate", intent.getBooleanExtra("canCalculate", false))
    }

    override fun onStop() {
        super.onStop()
        analytics.trackWishClose()
    }

    override fun showCalculation(priceSummary: CalculateResponse) {
        // The button is activated only when the calculation succeeded and price is non-blank. The
        // title depends on priceString instead, so success with price "" and priceString "500"
        // shows 500 on a disabled button.
        val ps = priceSummary?.run { if (success && !price.isNullOrBlank()) this else null }
        setLoadingState(false, ps != null)
        priceSummary?.run { if (success && !priceString.isNullOrBlank()) this else null }?.apply {
            val priceInfo = presenter.price
            val priceButton = findViewById<PriceTextAccentButton>(R.id.bPrice)
            if (priceInfo != null && !TextUtils.isEmpty(priceInfo.pricePrefix)) {
                priceButton.priceTitleText = getString(R.string.price, priceInfo.pricePrefix, priceString)
            } else {
                // Not null here, because the filter above lets the block run only for a non-blank
                // priceString.
                priceButton.priceTitleText = priceString!!
            }
            priceButton.priceSubtitleText = priceSubtitle
            // The early return skips the fallback below, which shows a dash and clears the
            // subtitle when the calculation failed or has no price text.
            return
        }
        val priceButton = findViewById<PriceTextAccentButton>(R.id.bPrice)
        priceButton.priceTitleText = getString(R.string.mdash)
        priceButton.priceSubtitleText = null
    }
}
