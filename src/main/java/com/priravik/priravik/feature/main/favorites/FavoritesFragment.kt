/*
 * Shows the signed-in user's saved templates in a pull-to-refresh list with a speed-dial button
 * for adding a trip or an address, or an authorization prompt when nobody is logged in.
 * initComponent injects the presenter, analytics and shortcut store. onStart attaches the view and
 * asks the presenter for data, which comes back through showFavorites, showHistoryCleared and the
 * loading callbacks. Remove, edit and drag-reorder gestures from FavoritesAdapter go either to the
 * presenter or to the host activity. That activity is cast to FavoritesCallbacks, MessageView and
 * MainActivityV2, so it must be all three. Pull-to-refresh is switched off while loading or
 * dragging, and item dragging is also switched off while loading.
 */
package com.priravik.priravik.feature.main.favorites

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.priravik.base.R
import com.priravik.priravik.analytics.TemplateListener
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.di.component.FavoritesInjector
import com.priravik.priravik.di.factory.FavoritesModule
import com.priravik.priravik.feature.main.Loadable
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.MessageView
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.utils.getColorFromAttr
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.Template
import com.priravik.priravik.ui.adapters.FavoritesAdapter
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport
import com.priravik.priravik.ui.widgets.ShimmerPriravikLayout
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject

class FavoritesFragment : BaseFragment(), FavoritesView, Loadable,
    FavoritesAdapter.Listener {

    @Inject
    protected lateinit var favoritesAnalytics: TemplateListener

    @Inject
    protected lateinit var shortcutCreator: FavoritesStore

    @Inject
    protected lateinit var favoritesPresenter: FavoritesPresenter

    /**
     * Lives on the fragment instance, not in saved state, so it survives view recreation only
     * while this instance lives; initViews reads it to decide whether to play the scale-in
     * animation.
     */
    private var fabExpanded: Boolean = false
    private var rootView: View? = null
    /**
     * Created once in initViews and reused when the view is recreated, so the loaded items outlive
     * the view.
     */
    private var adapter: FavoritesAdapter? = null
    /**
     * Holds the subcomponent built in initComponent; cleared in onDestroy.
     */
    private var subscription: FavoritesInjector? = null

    // An open speed dial is closed first and the event is consumed
    override fun passesBackPress(): Boolean {
        // The apply block receives isOpen before the negation, because a postfix call binds
        // tighter than prefix !. So the dial is closed only when it is open, and the result is
        // false in that case and true otherwise.
        return !(requireView().findViewById<SpeedDialView>(R.id.add_button).isOpen).apply {
            if (this) {
                requireView().findViewById<SpeedDialView>(R.id.add_button).close(true)
            }
        }
    }

    /**
     * Asks for confirmation before clearing; the dialog can't be cancelled, so it closes only
     * through Yes or No. Yes records analytics and calls clearHistory on the presenter.
     */
    override fun onHeaderButtonClick() {
        favoritesAnalytics.trackDeleteAllAddressesClick()
        val builder = AlertDialog.Builder(requireContext(), R.style.PriravikDialogTheme)
        with(builder) {
            setPositiveButton(R.string.Yes, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, which: Int) {
                    favoritesAnalytics.trackDeleteAllAddresses()
                    favoritesPresenter.clearHistory()
                    di.dismiss()
                }
            })
            setNegativeButton(R.string.No, DismissClickListener.instance)
            setMessage(R.string.clear_history_addresses)
            setCancelable(false)
        }
        builder.show()
    }

    /**
     * One shared listener for No, which only dismisses the dialog.
     */
    private class DismissClickListener : DialogInterface.OnClickListener {
        companion object {
            val instance: DialogInterface.OnClickListener = DismissClickListener()
        }

        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

    override fun setViewListeners() {
        super.setViewListeners()
        // The open state is recorded on every toggle, but the add-template event is counted only
        // when the dial opens, not when it closes.
        requireView().findViewById<SpeedDialView>(R.id.add_button).setOnChangeListener(object : SpeedDialView.OnChangeListener {
            override fun onToggleChanged(isOpen: Boolean) {
                if (isOpen) {
                    favoritesAnalytics.trackAddTemplate()
                }
                fabExpanded = isOpen
            }

            override fun onMainActionSelected(): Boolean {
                return false
            }
        })
        // Pull-to-refresh reloads with the default zero delay, unlike the delayed load in onStart.
        requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                favoritesPresenter.updateFavorites()
            }
        })
        requireView().findViewById<SpeedDialView>(R.id.add_button).setOnActionSelectedListener(object : SpeedDialView.OnActionSelectedListener {
            override fun onActionSelected(actionItem: SpeedDialActionItem): Boolean {
                // Reports true for the address action and false for the trip action, then hands
                // the item id to the activity; the cast throws ClassCastException if the activity
                // doesn't implement FavoritesCallbacks.
                favoritesAnalytics.trackAddTemplateRoute(actionItem.id == R.id.fab_add_address)
                (activity as FavoritesCallbacks).onActionSelected(actionItem.id)
                return false
            }
        })
        // The sign-in button in the unauthorized panel asks the activity to show its message for
        // templates.
        val unauthorized = requireView().findViewById<View>(R.id.unauthorized)
        unauthorized.findViewById<MaterialButton>(R.id.auth_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (activity as MessageView).showMessage("templates")
            }
        })
    }

    /**
     * A click here removes the favorite at position. invokeOnCompletion runs its handler however
     * the returned Job ends, normally, cancelled or failed, so the activity is told of the removal
     * in each of those cases.
     */
    override fun onItemClick(position: Int, type: Int) {
        favoritesAnalytics.trackTemplateType(type)
        favoritesPresenter.removeFavorite(position).invokeOnCompletion {
            (activity as FavoritesCallbacks).onFavoriteRemoved(position)
        }
    }

    /**
     * After the base handling, returns quietly if the view is already gone; otherwise shows a
     * generic error and stops the refresh spinner.
     */
    override fun handleRestartException(e: Exception?) {
        super.handleRestartException(e)
        val refreshView = view?.findViewById<SwipeRefreshLayout>(R.id.favorite_refresh)
        refreshView ?: return
        showSnackbar(refreshView, getString(R.string.ProgramErrorMsg), 0)
        refreshView.isRefreshing = false
    }

    override fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh).isEnabled = true
        adapter?.setDragEnabled(true)
    }

    /**
     * While a request runs, pull-to-refresh and item dragging are both off, so no second reload or
     * reorder can start; hideLoading turns both back on.
     */
    override fun showLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh).isEnabled = false
        adapter?.setDragEnabled(false)
    }

    override fun onDragFinished() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh).isEnabled = true
    }

    /**
     * Pull-to-refresh is off during a drag so the two gestures don't compete; onDragFinished turns
     * it back on.
     */
    override fun onDragStarted() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh).isEnabled = false
    }

    override fun onShortcutCreated() {
        favoritesAnalytics.trackIconCreated()
    }

    override fun onEditClick(position: Int, type: Int) {
        favoritesAnalytics.trackHistory(type)
        (activity as FavoritesCallbacks).onFavoriteChosen(position, type)
    }

    override fun showSetOrderError() {
        adapter?.commitMove()
    }

    /**
     * Called with each loaded list: stops the refresh spinner, then force-hides the loading
     * support whenever clean is false.
     */
    override fun showFavorites(items: List<Template>, clean: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh).apply {
            isRefreshing = false
        }
        val recyclerViewLoadingSupport = requireView().findViewById<RecyclerViewLoadingSupport>(R.id.favorites)
        recyclerViewLoadingSupport.setForceHide(!clean)
        adapter?.apply {
            // Full redraw when the list was empty before or is being cleared now
            val needsFullUpdate = itemCount == 0 || (itemCount != 0 && items.isEmpty())
            updateItems(items.toMutableList<Template?>())
            if (needsFullUpdate) {
                notifyDataSetChanged()
            }
            // Launcher shortcuts are rebuilt on every delivered list from the adapter's stored
            // items, nulls dropped, together with the user's city id.
            shortcutCreator.updateShortcuts(getItemsCopy().filterNotNull(), authPresenter.user.location.cityId)
        }
    }

    /**
     * Builds the favorites subcomponent with a module bound to this fragment and injects the
     * fields. If component is null, nothing is injected, and the first use of a lateinit field
     * throws UninitializedPropertyAccessException.
     */
    override fun initComponent() {
        super.initComponent()
        subscription = component
                ?.createFavoritesSubcomponent(FavoritesModule(this))
        subscription?.inject(this)
    }

    /**
     * Shows the message returned by the clear request, then reloads so the list reflects the
     * cleared history.
     */
    override fun showHistoryCleared(response: ApiResponse) {
        showSnackbar(requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh), response.message, 0)
        favoritesPresenter.updateFavorites()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_favorites, container, false)
        rootView = view
        return view
    }

    /**
     * Drops the subcomponent reference; the already injected fields stay set.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscription = null
    }

    /**
     * Runs on every start, so after signing in elsewhere and returning, the screen switches from
     * the prompt to the list. Only when logged in is the presenter attached and a load started,
     * after a 400 ms delay. Otherwise the list and the add button are hidden and the prompt is
     * shown.
     */
    override fun onStart() {
        super.onStart()
        if (authPresenter.isLoggedIn()) {
            favoritesPresenter.attachView(this)
            ViewUtils.show(requireView().findViewById(R.id.favorite_refresh))
            ViewUtils.hide(requireView().findViewById(R.id.unauthorized))
            ViewUtils.show(requireView().findViewById(R.id.add_button))
            favoritesPresenter.updateFavorites(400)
        } else {
            ViewUtils.hide(requireView().findViewById(R.id.favorite_refresh))
            ViewUtils.show(requireView().findViewById(R.id.unauthorized))
            ViewUtils.hide(requireView().findViewById(R.id.add_button))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setViewListeners()
    }

    override fun initViews() {
        super.initViews()
        (activity as MainActivityV2).setToolbarShadowDefault(true, true)
        requireView().findViewById<SwipeRefreshLayout>(R.id.favorite_refresh).apply {
            setColorSchemeResources(R.color.Accent)
        }
        // The list shows empty_layout when it has no items and uses the shimmer layout as its
        // loading view.
        requireView().findViewById<RecyclerViewLoadingSupport>(R.id.favorites).apply {
            layoutManager = LinearLayoutManager(this@FavoritesFragment.context)
            setEmptyView(requireView().findViewById(R.id.empty_layout))
            requireView().findViewById<ShimmerPriravikLayout>(R.id.shimmer_empty).apply {
                inflatePlaceholders(0)
                setLoadingView(this)
            }
            // The adapter is created only the first time and reused on later view creations,
            // keeping the items already shown.
            if (this@FavoritesFragment.adapter == null) this@FavoritesFragment.adapter = FavoritesAdapter(requireContext(), mutableListOf(), this@FavoritesFragment)
            setAdapter(this@FavoritesFragment.adapter)
        }
        // imageTintList exists from API 21; setting it to null removes the tint from the main
        // button's icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<SpeedDialView>(R.id.add_button).apply {
                mainFab.imageTintList = null
            }
        }

        // Adds two actions, trip and address; their ids are what the action listener reports and
        // forwards to the activity.
        requireView().findViewById<SpeedDialView>(R.id.add_button).apply {
            addActionItem(SpeedDialActionItem.Builder(R.id.fab_add_trip, R.drawable.ic_template).apply {
                setFabBackgroundColor(requireActivity().getColorFromAttr(R.attr.SecondaryFloatingActionButtonColor))
                setLabel(R.string.Ride)
                setLabelColor(requireActivity().getColorFromAttr(R.attr.DarkPrimaryTextColor))
                setLabelBackgroundColor(requireActivity().getColorFromAttr(R.attr.BackgroundColor))
            }.create())
            addActionItem(SpeedDialActionItem.Builder(R.id.fab_add_address, R.drawable.ic_address).apply {
                setFabBackgroundColor(requireActivity().getColorFromAttr(R.attr.SecondaryFloatingActionButtonColor))
                setLabel(R.string.Address)
                setLabelColor(requireActivity().getColorFromAttr(R.attr.DarkPrimaryTextColor))
                setLabelBackgroundColor(requireActivity().getColorFromAttr(R.attr.BackgroundColor))
            }.create())
        }

        // The button scales from 0 to 1 over 250 ms only when the dial was not open, so a dial
        // left open isn't shrunk to nothing and grown again.
        if (!fabExpanded) {
            requireView().findViewById<SpeedDialView>(R.id.add_button).apply {
                scaleX = 0f; scaleY = 0f
                animate().scaleX(1f).scaleY(1f).setDuration(250).start()
            }
        }
        // The empty list and the unauthorized panel get the same text, and the custom font is then
        // applied to both texts and the sign-in button.
        requireView().findViewById<LinearLayout>(R.id.empty_layout).apply {
            findViewById<TextView>(R.id.text).setText(R.string.my_favorites_auth_text)
        }

        requireView().findViewById<View>(R.id.unauthorized).apply {
            findViewById<TextView>(R.id.auth_text).setText(R.string.my_favorites_auth_text)
        }
        FontManager.applyFontRecursive(
                requireView().findViewById<LinearLayout>(R.id.empty_layout).findViewById<TextView>(R.id.text),
                requireView().findViewById<View>(R.id.unauthorized).findViewById<TextView>(R.id.auth_text),
                requireView().findViewById<View>(R.id.unauthorized).findViewById<MaterialButton>(R.id.auth_button)
        )
    }

    /**
     * Locks refresh and dragging, then gives the presenter the move indices and a separate copy of
     * the adapter's items with nulls dropped, or an empty list if there is no adapter.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        showLoading()
        val items = adapter?.getItemsCopy()?.filterNotNull()?.toMutableList() ?: mutableListOf<Template>()
        favoritesPresenter.sortFavorites(fromPosition, toPosition, items)
    }
}
