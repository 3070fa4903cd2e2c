/*
 * Shows the ride history list with pull-to-refresh, or an unauthorized panel, and passes row
 * actions to the presenter, analytics and the host activity. initComponent injects the
 * dependencies; onCreateView inflates the layout; onViewCreated builds the views and listeners
 * before handing the fragment to the presenter. The presenter answers through the TripsView
 * methods, chiefly showTrips and showEmptyState. Presenter start/stop and the pictureCache
 * listener are gated on the presenter's jobHandle, which onDestroyView cancels.
 */
package com.priravik.priravik.feature.main.trips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.priravik.base.R
import com.priravik.priravik.click.RefreshListener
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.di.component.TripsFragmentInjector
import com.priravik.priravik.di.factory.TripsModule
import com.priravik.priravik.feature.main.Loadable
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.MessageView
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.analytics.OrderDetailsTracker
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.ui.adapters.RidesAdapter
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.hide
import com.priravik.priravik.view.show
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_trips.*
import kotlinx.android.synthetic.main.fragment_trips.view.*

class TripsFragment : BaseFragment(), TripsView, Loadable, RidesAdapter.RideActionListener,
    RefreshListener {

    @Inject
    protected lateinit var tripsAnalytics: OrderDetailsTracker

    @Inject
    protected lateinit var tripsPresenter: TripsPresenter
    private var rootView: View? = null
    // Holds the subcomponent created in initComponent.
    private var subscription: TripsFragmentInjector? = null
    // Survives view recreation, so initViews builds it only once and later reattaches it.
    private var adapter: RidesAdapter? = null

    // Payment and tariff data are taken from the presenter for tracking before navigating; the
    // host activity must implement TripsCallbacks.
    override fun onRideClick(ride: Status2) {
        val paymentMethod = tripsPresenter.buildTripData(ride)
        val tariff = tripsPresenter.getTripDetails(ride)
        tripsAnalytics.onOrderDetailsOpened(ride, paymentMethod, tariff)
        (activity as TripsCallbacks).openTrip(ride!!.id)
    }

    override fun onRideDelete(ride: Status2) {
        tripsAnalytics.onDeleteClicked(ride)
        tripsPresenter.deleteRide(ride!!.id)
    }

    override fun onRideMenuShown(ride: Status2) {
        tripsAnalytics.onDotsClicked(ride)
    }

    // toStart true counts as a repeat click, false as a return click, in analytics before the
    // presenter starts the job.
    override fun onRepeatRoute(rideId: Long, toStart: Boolean) {
        if (toStart) {
            tripsAnalytics.onRepeatClicked()
        } else {
            tripsAnalytics.onReturnClicked()
        }

        // The completion handler runs however the job ends, so onRouteRepeated is reported after
        // every completion.
        tripsPresenter.repeatRoute(rideId, toStart).invokeOnCompletion {
            (activity as TripsCallbacks).onRouteRepeated(rideId, toStart)
        }
    }

    override fun initViews() {
        super.initViews()
        (activity as MainActivityV2).setToolbarShadowDefault(true, true)
        trips_refresh.setColorSchemeResources(R.color.Accent)
        // Set when this call builds the adapter; a reused adapter shows the shimmer at once.
        var createAdapter = false

        if (adapter == null) {
            adapter = RidesAdapter(
                requireContext(),
                this,
                mutableListOf(),
                tripsPresenter.getTripType()
            )
            createAdapter = true
        }

        // These settings are reapplied on every view creation because the RecyclerView is new each
        // time. Change animations are turned off so a rebound row does not crossfade.
        trips.layoutManager = LinearLayoutManager(context)
        trips.setEmptyView(empty_layout)

        (trips.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        trips.adapter = adapter

        shimmer_empty.inflatePlaceholders(4)
        trips.setLoadingView(shimmer_empty)
        if (!createAdapter) {
            shimmer_empty.show()
        }

        empty_layout.text.setText(R.string.ride_tab_auth_text)
        unauthorized.auth_text.setText(R.string.ride_tab_auth_text)

        FontManager.setRegular(
            empty_layout.text,
            unauthorized.auth_text,
            unauthorized.auth_button
        )
    }

    override fun setViewListeners() {
        super.setViewListeners()

        // A pull forces a reload with forceUpdate true, unlike onAuth.
        trips_refresh.setOnRefreshListener {
            tripsPresenter.loadTrips(true)
        }

        unauthorized.auth_button.setOnClickListener {
            (activity as MessageView).showMessage("history")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views and listeners are ready before init(this), so presenter callbacks find them in
        // place.
        initViews()
        setViewListeners()
        (tripsPresenter as? Presenter<*>)?.init(this)
    }

    override fun passesBackPress(): Boolean = true

    override fun initComponent() {
        super.initComponent()
        // The lateinit fields are set only when component is non-null; otherwise the first access
        // to them throws.
        subscription =
            component?.createTripsSubcomponent(TripsModule(requireContext(), this)).also {
                it?.injectTripsFragment(this@TripsFragment)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_trips, container, false)
        return rootView
    }

    override fun display() {
        super.display()

        // Exactly one of the list container and the unauthorized panel is visible.
        if (!authPresenter.isLoggedIn()) {
            trips_refresh.visibility = View.GONE
            unauthorized.visibility = View.VISIBLE
        } else {
            trips_refresh.visibility = View.VISIBLE
            unauthorized.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()

        // nothing to do while the presenter's job is still running
        if ((tripsPresenter as? Presenter<*>)?.jobHandle?.isActive != true) {
            tripsPresenter.start()
            pictureCache.addListener(this)
            display()
        }
    }

    override fun onStop() {
        super.onStop()

        if ((tripsPresenter as? Presenter<*>)?.jobHandle?.isActive != true) {
            tripsPresenter.stop()
            pictureCache.removeListener(this)
        }
    }

    // Restarts the presenter and re-registers with pictureCache in the same order onStop and
    // onStart use, then refreshes the visibility.
    override fun startPresenter() {
        tripsPresenter.stop()
        tripsPresenter.start()
        pictureCache.removeListener(this)
        pictureCache.addListener(this)
        display()
    }

    // A cancelled job reports isActive false, so when the view is recreated onStart and onAuth
    // start the presenter again.
    override fun onDestroyView() {
        (tripsPresenter as? Presenter<*>)?.jobHandle?.cancel()
        super.onDestroyView()
    }

    override fun onRefresh() {
        // The notify is posted to the list, so it runs on a later main-thread pass and is skipped
        // if the view is already gone.
        if (isActive) {
            trips?.post {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onAuth() {
        super.onAuth()
        // Loads without forcing, and only when no presenter job is running.
        if ((tripsPresenter as? Presenter<*>)?.jobHandle?.isActive != true) {
            tripsPresenter.loadTrips(false)
        }
    }

    override fun showRideDeletedMessage() {
        showSnackbar(
            trips_refresh,
            getString(R.string.ride_deleted_from_history),
            0
        )
    }

    // When isEmpty is true the shimmer and the empty layout are shown; false hides the shimmer
    // and makes the empty layout fully transparent.
    override fun showEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            shimmer_empty.show()
            empty_layout.alpha = 1f
        } else {
            shimmer_empty.hide()
            empty_layout.alpha = 0f
        }
    }

    override fun showTrips(trips: MutableList<Status2>, listType: Int) {
        trips_refresh.isRefreshing = false
        adapter?.run {
            // Worked through: the adapter holds 0 rows, or it holds 3 and the new list is empty,
            // and either case makes addEmpty true. itemCount is read before updateRides changes
            // it.
            var addEmpty = itemCount == 0 || itemCount != 0 && trips.isEmpty()
            val addData = updateRides(trips, listType)
            // A full reload is done when updateRides reports false or the list goes from or to
            // empty. Otherwise the adapter's own update stands.
            if (!addData || addEmpty) {
                // full reload without item animations; the animator is restored after the next layout pass
                val itemAnimator = this@TripsFragment.trips.itemAnimator
                this@TripsFragment.trips.itemAnimator = null
                notifyDataSetChanged()
                this@TripsFragment.trips.post(ItemAnimatorRestorer(itemAnimator, this@TripsFragment, trips, listType))
            }
        }
    }

    override fun handleRestartException(exception: Exception?) {
        // Safe call because this can run after the view is destroyed.
        trips_refresh?.run {
            isRefreshing = false
        }
        showSnackbar(trips_refresh, getString(R.string.ConnectionErrorMsg), 0)
    }

    // Runs after the reload's layout pass to put back the animator saved in showTrips.
    private class ItemAnimatorRestorer(
        private val itemAnimator: RecyclerView.ItemAnimator?,
        private val fragment: TripsFragment,
        trips: MutableList<Status2>,
        listType: Int
    ) : Runnable {

        override fun run() {
            // Reads the fragment's list when it runs, so nothing is restored once the view is
            // gone.
            fragment.trips?.run {
                this.itemAnimator = this@ItemAnimatorRestorer.itemAnimator
            }
        }

    }
}
