/*
 * Renders a menu screen with a login-state header, fixed rows (preferences, feedback, non_cash,
 * promocode, share, about, exit), a call-center row and a list of server-supplied link rows that
 * can carry count badges. initComponent injects the dependencies, and onViewCreated sets up views
 * and listeners before handing the fragment to the presenter, which then drives showLoading and
 * showMenu. showMenu feeds showUserInfo, which fills the header, wires the call-center row,
 * rebuilds the dynamic rows and refreshes badges through setBadge. Clicks go to the host activity
 * cast to MenuRouter, so the host must implement it. authState and headerBehavior persist between
 * calls so that the header height is reset only when the login state flips.
 */
package com.priravik.priravik.feature.main.menu

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.priravik.base.R
import com.priravik.priravik.di.component.TripInjectorContract
import com.priravik.priravik.di.factory.MenuModule
import com.priravik.priravik.analytics.CallMenuTracker
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.main.Loadable
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.LinkItem
import com.priravik.priravik.model.MenuState
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.ui.behavior.MenuHeaderBehavior
import com.priravik.priravik.utils.dpToPx
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_menu.*
import kotlinx.android.synthetic.main.fragment_menu.view.*
import kotlinx.android.synthetic.main.item_dynamic_menu.view.*
import ru.priravik.tools.remoteconfig.RemoteConfigManager

class MenuFragment : BaseFragment(), MenuView, Loadable {

    /**
     * Records which login state the header last rendered, so showUserInfo can tell when it
     * changes.
     */
    enum class AuthState {
        AUTHORIZED, UNAUTHORIZED
    }

    private var subscription: TripInjectorContract? = null
    @Inject
    lateinit var menuPresenter: MenuModel
    @Inject
    lateinit var menuAnalytics: CallMenuTracker
    @Inject
    lateinit var remoteConfigManager: RemoteConfigManager

    /**
     * Built once in setupHeaderBehavior and reused when the view is recreated; showUserInfo
     * dereferences it with !!, so initViews must have run first.
     */
    private var headerBehavior: MenuHeaderBehavior? = null
    /**
     * Starts as UNAUTHORIZED, so the first showUserInfo for a logged-in user counts as a change
     * and resets the header height.
     */
    private var authState = AuthState.UNAUTHORIZED

    /**
     * Each fixed row passes its own view id to MenuRouter.openScreen, so the router tells the rows
     * apart by id.
     */
    override fun setViewListeners() {
        super.setViewListeners()

        requireView().preferences.setOnClickListener {
            (activity as MenuRouter).openScreen(it.id)
        }
        feedback.setOnClickListener {
            (activity as MenuRouter).openScreen(it.id)
            // The event keys FEEDBACK, NONCASH and PROMOCODE match the keys that showUserInfo uses
            // to look up badge counts in MenuState.
            menuPresenter.sendEventOpenMenuItem("FEEDBACK")
        }
        non_cash.setOnClickListener {
            (activity as MenuRouter).openScreen(it.id)
            menuPresenter.sendEventOpenMenuItem("NONCASH")
        }
        promocode.setOnClickListener {
            (activity as MenuRouter).openScreen(it.id)
            menuPresenter.sendEventOpenMenuItem("PROMOCODE")
        }
        share.setOnClickListener {
            (activity as MenuRouter).openScreen(it.id)
        }
        about.setOnClickListener {
            (activity as MenuRouter).openScreen(it.id)
        }
        exit.setOnClickListener {
            (activity as MenuRouter).openScreen(it.id)
        }
    }

    override fun showUserInfo(loginResponse: AppSettings, menuState: MenuState?, phones: PhoneFormatter?) {
        // Compares the new state with the old authState before authState is overwritten, so the
        // flag reflects a transition and not the current state.
        var authChanged: Boolean

        if (!authPresenter.isLoggedIn()) {
            authChanged = authState != AuthState.UNAUTHORIZED
            header.name.setText(R.string.auth_for_order)
            header.phone.setText(R.string.do_auth_caps)
            header.go_to_profile.visibility = View.GONE
            header.fill_profile.visibility = View.GONE
            authState = AuthState.UNAUTHORIZED
        } else {
            authChanged = authState != AuthState.AUTHORIZED

            val user = authPresenter.user
            // Prefixes "+" before formatting; without a formatter the raw "+"-prefixed number is
            // shown as is.
            header.phone.text = phones?.format("+" + user.phone!!, true) ?: "+" + user.phone!!

            // If hasName() is true but fullName is null, the name and fill_profile views keep
            // whatever state they had before.
            if (loginResponse.hasName()) {
                val fullname = loginResponse.fullName
                if (fullname != null) {
                    header.name.text = fullname
                    header.name.visibility = View.VISIBLE
                    header.fill_profile.visibility = View.GONE
                }
            } else {
                header.name.visibility = View.GONE
                header.fill_profile.visibility = View.VISIBLE
                header.fill_profile.setText(R.string.fill_profile)
            }
            header.go_to_profile.visibility = View.VISIBLE
            authState = AuthState.AUTHORIZED
        }

        // Only on a login or logout transition is the header forced back to the behavior's current
        // height and the scroll reset to the top; a height of 0 skips this.
        if (authChanged) {
            if (headerBehavior!!.getCurrentHeight() > 0) {
                header.layoutParams.height = headerBehavior!!.getCurrentHeight()
                header.requestLayout()
                scrollView2.scrollTo(0, 0)
            }
        }

        // The listener is replaced on every call, so it always reflects the latest login check at
        // click time.
        header.setOnClickListener {
            if (!authPresenter.isLoggedIn()) {
                (activity as MenuRouter).showMessage("menu")
            } else {
                (activity as MenuRouter).showHome()
            }
        }

        // The display text takes precedence over the raw number when deciding visibility
        val callCenterNumber: String? = if (!loginResponse.callCenterNumberText.isNullOrBlank()) {
            loginResponse.callCenterNumberText
        } else {
            loginResponse.callCenterNumber
        }

        // The row is shown when either the display text or the raw number is present; the dial
        // intent below uses the raw number, falling back to the display text.
        call_center.visibility = if (!callCenterNumber.isNullOrBlank()) View.VISIBLE else View.GONE
        call_center.setOnClickListener {
            menuAnalytics.onCallMenuOpened()
            try {
                val uri = Uri.parse(String.format("tel:%s", loginResponse.callCenterNumber ?: callCenterNumber))
                val intent = Intent(Intent.ACTION_DIAL, uri)
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                // ActivityNotFoundException means no app handles ACTION_DIAL; a snackbar is shown
                // in its place.
                showSnackbar(call_center, getString(R.string.ProgramErrorMsg), -1)
            }
        }

        // The non_cash row follows the presenter's isAuthorized flag, and the promocode row shows
        // only when enablePromo is above 0.
        ViewUtils.setVisible(non_cash, menuPresenter.isAuthorized)
        ViewUtils.setVisible(promocode, loginResponse.enablePromo > 0)
        renderDynamicItems(loginResponse.menuItems, menuState)

        // Passing true makes setBadge create a badge container inside each fixed row; a null state
        // hides that badge.
        setBadge(feedback, true, menuState?.getItemState("FEEDBACK"))
        setBadge(non_cash, true, menuState?.getItemState("NONCASH"))
        setBadge(promocode, true, menuState?.getItemState("PROMOCODE"))
    }

    override fun showLoading() {
        ViewUtils.hide(header)
        ViewUtils.hide(scrollView2)
        loader?.let { ViewUtils.show(it) }
    }

    override fun passesBackPress(): Boolean = true
    override fun initComponent() {
        super.initComponent()
        subscription = component?.createMenuInjector(MenuModule(this))
        subscription?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    /**
     * Cancels the presenter's job before the base class tears down the view.
     */
    override fun onDestroyView() {
        (menuPresenter as? Presenter<*>)?.jobHandle?.cancel()
        super.onDestroyView()
    }

    /**
     * Runs only after the presenter's job has completed: it re-renders from the cached loginData
     * (passing menuPresenter.user as the menu state) and then asks for fresh user info.
     */
    override fun onStart() {
        super.onStart()

        val presenter = menuPresenter as? Presenter<*>
        if (presenter != null && presenter.isJobCompleted) {
            menuPresenter.openMenu()
            val appInfo = menuPresenter.loginData
            if (appInfo != null) {
                this.showUserInfo(appInfo, menuPresenter.user, menuPresenter.phones)
            }
            menuPresenter.updateUserInfo()
        }
    }

    override fun onStop() {
        super.onStop()

        // The same completed-job check as onStart gates the logout() call on stop.
        val presenter = menuPresenter as? Presenter<*>
        if (presenter != null && presenter.isJobCompleted) {
            menuPresenter.logout()
        }
    }

    /**
     * Views and listeners are set up before the presenter receives the fragment, so its first
     * showLoading or showMenu finds the views ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        setViewListeners()
        updateShareIconVisibility()

        (menuPresenter as? Presenter<*>)?.init(this)
    }

    private fun updateShareIconVisibility() {
        // Cached values "1" and "2" show the share icon and any other value hides it; an exception
        // is swallowed and the icon keeps its layout visibility.
        runCatching {
            when (remoteConfigManager.getCachedString("menu_share_icon_visibility")) {
                "1", "2" -> ivShare.isVisible = true
                else -> ivShare.isVisible = false
            }
        }
    }

    override fun initViews() {
        super.initViews()

        (activity as MainActivityV2).setToolbarShadowDefault(false, false)
        setupHeaderBehavior()
        tintIcon(ivShare, tvShare.currentTextColor)
        FontManager.setRegular(header.name, header.fill_profile)
        FontManager.setMedium(header.phone)
        FontManager.setMedium(tvShare, promocode.rowText, about, exit, call_center.rowText, requireView().preferences.rowText, feedback.rowText, non_cash.rowText)
    }

    /**
     * Does nothing unless the fragment is active; when it is also started, logout() and then
     * openMenu() are called on the presenter in that order.
     */
    override fun showMenu(loginResponse: AppSettings?, menuState: MenuState?) {
        if (isActive) {
            ViewUtils.show(header)
            ViewUtils.show(scrollView2)
            if (loginResponse != null) {
                showUserInfo(loginResponse, menuState, menuPresenter.phones)
            }
            loader?.hide(requireActivity())
            if (isStarted) {
                menuPresenter.logout()
                menuPresenter.openMenu()
            }
        }
    }

    private fun setupHeaderBehavior() {
        if (headerBehavior == null) {
            val ctx = requireContext()
            val res = ctx.resources
            headerBehavior = MenuHeaderBehavior(ctx, res.getDimensionPixelSize(R.dimen.toolbar_height))
        }

        // The header must sit in a CoordinatorLayout, since its params are cast to attach the
        // behavior.
        val headerLp = header.layoutParams as CoordinatorLayout.LayoutParams
        headerLp.behavior = headerBehavior

        // Height comes from the first usable value: the initial height if above 0, else the
        // current height if above 0, else llScrollContent's top margin (a margin of 0 is still
        // used), else behavior.minHeight.
        headerBehavior?.also { behavior ->
            header.layoutParams.height = behavior.getInitialHeight().takeIf { it > 0 }
                    ?: behavior.getCurrentHeight().takeIf { it > 0 }
                    ?: (llScrollContent.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                    ?: behavior.minHeight
            header.requestLayout()
        }
    }

    /**
     * When isVisible is true the badge goes into a tagged 24dp FrameLayout added to parentView,
     * which must be a ConstraintLayout with a rowText child; when false it goes directly into
     * parentView.
     */
    private fun setBadge(parentView: ViewGroup, isVisible: Boolean = true, count: Int? = null) {
        var parentToUseForBadge = parentView
        if (isVisible) {
            // The "badge" tag lets repeat calls reuse the container instead of adding another.
            var badgeContainer = parentToUseForBadge.findViewWithTag<FrameLayout>("badge")
            if (badgeContainer == null) {
                badgeContainer = FrameLayout(requireContext())
                badgeContainer.tag = "badge"
                badgeContainer.id = ViewCompat.generateViewId()
                badgeContainer.setPadding(0, 0, 0, 0)
                val lp = ConstraintLayout.LayoutParams(requireContext().dpToPx(24), requireContext().dpToPx(24))
                lp.startToEnd = R.id.rowText
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                badgeContainer.layoutParams = lp
                parentToUseForBadge.addView(badgeContainer)
                // Re-anchor the row text so it ends where the badge container starts
                ConstraintSet().run {
                    clone(parentToUseForBadge as ConstraintLayout)
                    clear(parentView.rowText.id, ConstraintSet.END)
                    connect(parentView.rowText.id, ConstraintSet.END, badgeContainer.id, ConstraintSet.START)
                    applyTo(parentToUseForBadge as ConstraintLayout)
                }
            }
            parentToUseForBadge = badgeContainer
        }
        if (count != null) {
            // Counts 1 to 9 show as digits and anything above 9 as "9+", so 12 gives "9+"; 0 or a
            // negative count gives empty text.
            val countString = when {
                count in 1..9 -> count.toString()
                count > 9 -> "9+"
                else -> ""
            }
            HelperFunctions.showBadge(requireContext(), R.drawable.badge_bottom_nav_bg, parentToUseForBadge, countString) {
                if (it != null) {
                    // A count of 0 or less shrinks the badge to an 8dp dot, while a positive count
                    // keeps the badge view's own size, centred with no margins.
                    val w = if (count > 0) it.width else requireContext().dpToPx(8)
                    val h = if (count > 0) it.height else requireContext().dpToPx(8)
                    val lp = FrameLayout.LayoutParams(w, h)
                    with(lp) {
                        gravity = Gravity.CENTER
                        leftMargin = 0
                        topMargin = 0
                        rightMargin = 0
                        bottomMargin = 0
                    }
                    lp
                } else {
                    it
                }
            }
            ViewUtils.show(parentToUseForBadge)
        } else {
            HelperFunctions.hideBadge(parentToUseForBadge)
            ViewUtils.hide(parentToUseForBadge)
        }
    }

    /**
     * Keeps the given colour but sets its alpha to 77 of 255 before tinting.
     */
    private fun tintIcon(imageView: View?, colour: Int) {
        (imageView as? ImageView)?.setColorFilter(ColorUtils.setAlphaComponent(colour, 77), PorterDuff.Mode.SRC_IN)
    }

    private fun renderDynamicItems(items: List<LinkItem>?, menuState: MenuState?) {
        // An empty or null list only hides the container and returns before removeAllViews, so
        // earlier rows stay attached but hidden.
        if (items == null || items.isEmpty()) {
            dynamic_items.visibility = View.GONE
            return
        } else {
            dynamic_items.visibility = View.VISIBLE
        }

        // Rows are rebuilt from scratch on every call, so each call clears the old rows and their
        // listeners.
        dynamic_items.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (item in items) {
            val customUrl = inflater.inflate(R.layout.item_dynamic_menu, dynamic_items, false) as ConstraintLayout
            customUrl.custom_url_text.text = item.customUrlTitle
            FontManager.setMedium(customUrl.custom_url_text)
            if (!item.isInside) {
                ViewUtils.show(customUrl.open_in_new_icon)
                with(customUrl.custom_url_text) { tintIcon(customUrl.open_in_new_icon, currentTextColor) }
            } else {
                ViewUtils.hide(customUrl.open_in_new_icon)
            }
            // Takes the first state whose type equals the item's type; an item with no match gets
            // no badge.
            val itemState = menuState?.itemsStates?.asSequence()?.find { it.type == item.type }
            if (itemState != null) {
                setBadge(customUrl.badge_container, false, itemState.count)
                // A non-null count hides the external-link icon so the badge takes its place.
                if (itemState.count != null) {
                    ViewUtils.hide(customUrl.open_in_new_icon)
                }
            }
            customUrl.setOnClickListener(MenuItemClickListener(item, this, inflater, menuState))

            dynamic_items.addView(customUrl)
        }
    }
}
