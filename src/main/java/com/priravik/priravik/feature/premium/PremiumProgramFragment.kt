/*
 * Runs the premium program screen: a promo-code field with an activate button, the user's own
 * shareable promo code, and a list of premium offers. A presenter does the work and answers
 * through the PremiumView callbacks below. The lateinit presenter and analytics fields must be
 * injected by initComponent before onViewCreated reads them. onViewCreated builds the views, wires
 * the listeners, renders, and then passes any "extraUri" link to the presenter. display() switches
 * between a login prompt and the code field and requests the user's promo; it runs again on every
 * onStart and after returning from login.
 */
package com.priravik.priravik.feature.premium

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.priravik.analytics.PromoListener
import com.priravik.priravik.click.RefreshListener
import com.priravik.priravik.click.ThrottledClickListener
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.di.component.PremiumProgramInjector
import com.priravik.priravik.di.factory.PremiumModule
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.Loadable
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.ActivatePromoCodeResponse
import com.priravik.priravik.model.PromoCode
import com.priravik.priravik.model.SharePromoResponseEx
import com.priravik.priravik.ui.utils.SpaceItemDecoration
import com.priravik.priravik.utils.dpToPx
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.view.hide
import com.priravik.priravik.view.show

import kotlinx.coroutines.launch

import ru.priravik.tools.AbsTextWatcher
import ru.priravik.tools.ViewExtension
import ru.priravik.tools.ui.ClearableEditTextLayout
import ru.priravik.tools.ui.PaddingItemDecoration
import com.priravik.priravik.ui.widgets.CustomProgressBar
import com.priravik.priravik.ui.widgets.PriravikProgressBar

class PremiumProgramFragment : BaseFragment(), PremiumView, RefreshListener, Loadable {

    /**
     * Set by injection in initComponent; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var promoCodeAnalytics: PromoListener
    /**
     * Created in initViews and null until then, so onRefresh and showPremiumItems use safe calls
     * and do nothing before it exists.
     */
    private var bonusAdapter: PremiumAdapter? = null
    /**
     * Injector built in initComponent from a PremiumModule bound to this fragment; it fills the
     * lateinit fields.
     */
    private var loginSubscription: PremiumProgramInjector? = null

    /**
     * Set only when the host context implements NavigationListener; otherwise the toolbar back
     * arrow and passesBackPress do nothing.
     */
    private var navigationListener: NavigationListener? = null

    lateinit var premiumPresenter: PremiumPresenter

    /**
     * Implemented by the host activity so this fragment can close itself without knowing how the
     * host navigates.
     */
    interface NavigationListener {
        fun goBack()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PremiumProgramFragment.NavigationListener) {
            navigationListener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_premium_program, container, false)
    }

    companion object {
        /**
         * When isStandAlone is true, "extraHideToolbar" is stored as true and initViews hides the
         * toolbar. "extraUri" is not set here, so processPromoLink gets null unless a caller adds
         * it to the arguments.
         */
        fun newInstance(isStandAlone: Boolean): PremiumProgramFragment {
            val fragment = PremiumProgramFragment()
            val bundle = Bundle()
            bundle.putBoolean("extraHideToolbar", isStandAlone)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with removal in onStop, so this fragment receives onRefresh only
        // while it is started.
        pictureCache.addListener(this)
        // onViewCreated also calls display(), so on first show display() runs twice and getMyPromo
        // is requested twice.
        display()
    }

    override fun onStop() {
        super.onStop()
        pictureCache.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fires on every view creation, including when the view is recreated.
        promoCodeAnalytics.trackPromoOpen()
        initViews()
        setViewListeners()
        display()

        // The link is optional; when "extraUri" is missing, the presenter receives null.
        val promoUri: Uri? = arguments?.getParcelable<Uri>("extraUri")
        premiumPresenter.processPromoLink(this, promoUri)
    }

    override fun display() {
        super.display()

        // When isActive is false it returns before touching any view, so neither the input state
        // nor the promo request is updated.
        if (!isActive) return

        // Anonymous users see an authorization prompt instead of the code input
        if (!premiumPresenter.isLoggedIn()) {
            // Safe calls on view let display() run when no view exists yet without throwing.
            view?.findViewById<ClearableEditTextLayout>(R.id.tlCode)?.hide()
            view?.findViewById<TextView>(R.id.tvAuthTitle)?.show()
            view?.findViewById<TextView?>(R.id.tvAuthTitle)?.text = getString(R.string.promo_auth_text)
            view?.findViewById<MaterialButton?>(R.id.code_activate)?.text = getString(R.string.do_auth)
            view?.findViewById<MaterialButton?>(R.id.code_activate)?.contentDescription = getString(R.string.do_auth)
        } else {
            view?.findViewById<ClearableEditTextLayout>(R.id.tlCode)?.show()
            view?.findViewById<TextView>(R.id.tvAuthTitle)?.hide()
            view?.findViewById<MaterialButton?>(R.id.code_activate)?.text = getString(R.string.Activate)
            view?.findViewById<MaterialButton?>(R.id.code_activate)?.contentDescription = getString(R.string.Activate)
        }

        // Requested in both login states; the result comes back through the view callbacks.
        premiumPresenter.getMyPromo()
    }

    override fun initViews() {
        super.initViews()

        if (arguments?.getBoolean("extraHideToolbar", false) == true) {
            requireView().findViewById<Toolbar>(R.id.tool_bar).hide()
        } else {
            requireView().findViewById<Toolbar>(R.id.tool_bar).also {
                it.show()
                it.setTitle(R.string.premium_program)
                it.setNavigationIcon(R.drawable.ic_back_black_24_dp)
                it.setNavigationContentDescription(R.string.back)
                it.setNavigationOnClickListener { navigationListener?.goBack() }
            }

            // Apply the regular font to the toolbar's title views
            requireView().findViewById<Toolbar>(R.id.tool_bar).run {
                for (i in 0..childCount) {
                    val child = requireView().findViewById<Toolbar>(R.id.tool_bar).getChildAt(i)
                    if (child is TextView) {
                        FontManager.setRegular(child)
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.bonuses_list).run {
            layoutManager = LinearLayoutManager(requireContext())

            // Adds 8dp of padding per item on top of the spacing decoration below.
            addItemDecoration(PaddingItemDecoration(0, requireContext().dpToPx(8), requireContext().dpToPx(8)))
            addItemDecoration(SpaceItemDecoration(requireContext()))

            // A tapped offer opens PremiumDetailsActivity, with the tapped row passed as the
            // shared transition view.
            bonusAdapter = PremiumAdapter(
                object : PremiumAdapter.PremiumClickListener {
                    override fun onPremiumClick(promo: SharePromoResponseEx, transitionView: View) {
                        PremiumDetailsActivity.open(requireActivity(), promo, transitionView)
                    }
                }
            )

            adapter = bonusAdapter
        }

        // Appends AllCaps to the filters already on the field rather than replacing them, so
        // filters declared in the layout stay; typing "abc" shows and is submitted as "ABC".
        requireView().findViewById<EditText>(R.id.code).filters = requireView().findViewById<EditText>(R.id.code).filters
            .plus(InputFilter.AllCaps() as InputFilter)

        FontManager.setRegular(
            requireView().findViewById<TextView>(R.id.tvAuthTitle),
            requireView().findViewById<EditText>(R.id.code),
            requireView().findViewById<MaterialButton>(R.id.code_activate)
        )

        // Applies the font recursively to the views of the user's own promo panel.
        FontManager.applyFontRecursive(
            requireView().findViewById<TextView>(R.id.mypromo_info),
            requireView().findViewById<TextView>(R.id.mypromo_code),
            requireView().findViewById<MaterialButton>(R.id.mypromo_share),
            requireView().findViewById<LinearLayout>(R.id.mypromo_panel).findViewById<TextView>(R.id.mypromo_label)
        )
    }

    override fun setViewListeners() {
        super.setViewListeners()

        requireView().findViewById<EditText>(R.id.code).addTextChangedListener(
            object : AbsTextWatcher() {
                // Starts as "", so the first non-empty input after creation is reported.
                private var previousText: String? = ""

                // Reports the first character typed into an empty field
                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // Typing "A" into an empty field has previousText "" and count 1, so it is
                    // tracked; pasting "AB" is tracked once too. After a successful activation
                    // clears the field, previousText becomes "" and the next entry is tracked
                    // again.
                    if (previousText.isNullOrBlank() && count > 0) {
                        val screenName = requireActivity().javaClass.simpleName
                        promoCodeAnalytics.trackPromoScreen(screenName)
                    }
                    previousText = sequence?.toString()
                }
            }
        )

        // Handles the soft keyboard's send action.
        requireView().findViewById<EditText>(R.id.code).setOnEditorActionListener { textView, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Soft keyboards pass a null event; with a hardware key, only ACTION_DOWN
                // activates, so one press does not submit twice.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    activateCode()
                }
                // Returns true for the up event as well, so the send action is consumed in full.
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }

        // Handles hardware Enter keys; both down and up are consumed, but only down triggers
        // activation.
        requireView().findViewById<EditText>(R.id.code).setOnKeyListener { view, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    activateCode()
                }
                true
            } else {
                false
            }
        }

        requireView().findViewById<MaterialButton>(R.id.code_activate).setOnClickListener {
            // Login state is checked at click time rather than taken from the last display() call.
            if (premiumPresenter.isLoggedIn()) {
                activateCode()
            } else {
                promoCodeAnalytics.trackPromoLogin()
                openLoginScreen()
            }
        }
    }

    override fun showLoading() {
        requireView().findViewById<PriravikProgressBar>(R.id.loader).show()
    }

    override fun hideLoading() {
        requireView().findViewById<PriravikProgressBar>(R.id.loader).hide()
    }

    override fun passesBackPress(): Boolean {
        // Closes the screen through the navigation listener, so the press goes no further.
        navigationListener?.goBack()
        return false
    }

    override fun onRefresh() {
        // Runs the refresh through launch and checks isActive inside it, so an inactive scope
        // skips the redraw.
        launch {
            if (isActive) {
                // Rebinds every item, because the refresh does not say which pictures changed.
                bonusAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun showPremiumItems(premiums: List<SharePromoResponseEx>?) {
        // Shows the offer list and hides the user's own promo section.
        requireView().findViewById<LinearLayout>(R.id.promo_content).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.bonuses_list).visibility = View.VISIBLE
        requireView().findViewById<NestedScrollView>(R.id.mypromo_content).visibility = View.GONE

        // A null list leaves the adapter's previous items in place.
        premiums?.let { bonusAdapter?.setPremiumList(it) }
    }

    override fun showUserInfo(promoCode: PromoCode?) {
        requireView().findViewById<LinearLayout>(R.id.promo_content).visibility = View.VISIBLE
        // Hides the offer list; the user's promo panel is shown below only when a code exists.
        requireView().findViewById<RecyclerView>(R.id.bonuses_list).visibility = View.GONE

        // A null or blank code is treated as a failed load: the panel is hidden and a
        // connection-error snackbar is shown.
        if (promoCode == null || promoCode.code.isNullOrBlank()) {
            requireView().findViewById<LinearLayout>(R.id.mypromo_panel).visibility = View.GONE
            showSnackbar(requireView().findViewById<LinearLayout>(R.id.mypromo_panel), getString(R.string.ConnectionErrorMsg), Snackbar.LENGTH_SHORT)
            return
        }

        requireView().findViewById<TextView>(R.id.mypromo_info).run {
            // Set as spannable so the icon spans built from the HTML prompt are kept.
            setText(AppUtils.htmlWithPremiumIcon(requireContext(), promoCode.prompt, 20), TextView.BufferType.SPANNABLE)
            // Screen readers get the prompt text with the "#maximpremrub#" token replaced by the
            // app name.
            contentDescription = requireView().findViewById<TextView>(R.id.mypromo_info).text.toString().replace("#maximpremrub#", getString(R.string.app_name))
        }
        requireView().findViewById<TextView>(R.id.mypromo_code).run {
            text = promoCode.code
        }
        // Replaced on each showUserInfo call; it captures the current promoCode, so the most
        // recent shareText is sent.
        requireView().findViewById<MaterialButton>(R.id.mypromo_share).setOnClickListener(
            object : ThrottledClickListener(1_000) {
                override fun onSafeClick(v: View) {
                    val sendIntent = Intent(Intent.ACTION_SEND)
                    sendIntent.type = "text/plain"
                    sendIntent.putExtra(Intent.EXTRA_TEXT, promoCode.shareText)
                    // Passing a null title uses the system chooser's default heading.
                    startActivity(Intent.createChooser(sendIntent, null))
                }
            }
        )
        ViewExtension.setVisibility(requireView().findViewById<LinearLayout>(R.id.mypromo_panel), View.VISIBLE)
    }

    override fun showPromoResult(response: ActivatePromoCodeResponse?) {
        // Undoes the disabled state set by activateCode, whatever the result.
        requireView().findViewById<MaterialButton>(R.id.code_activate).setVisibility(View.VISIBLE)
        requireView().findViewById<CustomProgressBar>(R.id.activating_progress).setVisibility(View.INVISIBLE)
        requireView().findViewById<EditText>(R.id.code).isEnabled = true

        response?.let {
            // Success clears the field; that also resets the watcher's previousText to "".
            if (it.isSuccess) {
                val screenName = requireActivity().javaClass.simpleName
                promoCodeAnalytics.trackPromoOk(screenName)
                requireView().findViewById<EditText>(R.id.code).setText("")
            }

            // A returned promoItem takes precedence: the message dialog appears only when there is
            // no item and the message is not blank.
            if (it.promoItem != null) {
                PremiumDetailsActivity.open(requireActivity(), it.promoItem!!, null)
            } else if (!it.message.isNullOrBlank()) {
                showMessageDialog(it.message!!, true, getString(R.string.Ok), "", "", 1)
            }
        }

        // A null response is treated as a network failure: a snackbar is shown and an error is
        // tracked.
        if (response == null) {
            showSnackbar(requireView().findViewById<MaterialButton>(R.id.code_activate), getString(R.string.ConnectionErrorMsg), Snackbar.LENGTH_SHORT)
            val screenName = requireActivity().javaClass.simpleName
            promoCodeAnalytics.trackPromoError(screenName)
        }
    }

    override fun startPromoActivation(promoCode: String?) {
        // Only fills the field, with no activation. If the field was empty, the text watcher
        // reports it as a first entry.
        requireView().findViewById<EditText>(R.id.code).setText(promoCode)
    }

    /**
     * Handled by the same path as passesBackPress, which closes the screen.
     */
    override fun showAuthRequired() {
        passesBackPress()
    }

    override fun openLoginScreen() {
        // Forwards this fragment's "extraUri" argument to the login intent. Request code 7 is the
        // one onActivityResult matches.
        startActivityForResult(
            LoginActivity.createIntent(
                requireActivity(),
                null,
                arguments?.getParcelable<Uri>("extraUri"),
                null,
                null,
                true
            ),
            7
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the login screen
        when (requestCode) {
            // Runs display() whatever the resultCode, so a cancelled login simply shows the prompt
            // again.
            7 -> {
                display()
            }
        }
    }

    override fun initComponent() {
        super.initComponent()

        // If component is null, nothing is injected and the lateinit fields stay unset.
        loginSubscription = component?.createPremiumProgramInjector(PremiumModule(requireContext(), this))
        loginSubscription?.inject(this)
    }

    private fun activateCode() {
        val promoCode = requireView().findViewById<EditText>(R.id.code).text.toString()
        // Only an empty field is rejected; a code of spaces is sent as is.
        if (promoCode.isEmpty()) {
            showSnackbar(requireView().findViewById<EditText>(R.id.code), getString(R.string.InputCodeMsg), Snackbar.LENGTH_SHORT)
            return
        }

        // The field and button stay locked until showPromoResult restores them.
        requireView().findViewById<EditText>(R.id.code).isEnabled = false
        requireView().findViewById<MaterialButton>(R.id.code_activate).setVisibility(View.INVISIBLE)
        requireView().findViewById<CustomProgressBar>(R.id.activating_progress).setVisibility(View.VISIBLE)

        premiumPresenter.activatePromoCode(promoCode)
    }

}
