/*
 * Shows the user's trips in a RecyclerView and reports the tapped trip's id to the host activity.
 * initComponent builds a sub-component that injects the presenter. onStart subscribes to trip
 * updates and picture-cache refreshes, and onStop removes both. The presenter pushes new lists
 * into showTrips, which refills the adapter. The host must implement Callbacks, and row clicks go
 * through it only while the fragment is attached.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.base.R
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.click.RefreshListener
import com.priravik.priravik.di.component.BindTripInjector
import com.priravik.priravik.di.factory.BindTripModule
import com.priravik.priravik.model.ride.Status2
import javax.inject.Inject
import kotlinx.android.synthetic.main.rides_fragment.*

class BindTripFragment : BaseFragment(), BindTripView, SimpleRidesAdapter.OnRideClickListener, RefreshListener {

    // Sub-component built from the base component with a module bound to this fragment. It fills
    // bindTripPresenter.
    private var tripsSubscription: BindTripInjector? = null

    @Inject
    lateinit var bindTripPresenter: BindTripPresenter

    private var callbacks: Callbacks? = null
    private var adapter: SimpleRidesAdapter? = null

    // The host activity must implement this, or onAttach throws.
    interface Callbacks {
        fun onTripBound(id: Long)
    }

    // A restart failure only shows the connection-error snackbar over the trips list.
    override fun handleRestartException(e: Exception?) {
        showSnackbar(trips, getString(R.string.ConnectionErrorMsg), 0)
    }

    // The adapter copies these items into its own list and rebinds every row.
    override fun showTrips(trips: List<Status2>) {
        adapter?.replaceTrips(trips as MutableList<Status2>)
    }

    // callbacks is null after onDetach, so a click arriving then is dropped.
    override fun onRideClick(id: Long) {
        callbacks?.onTripBound(id)
    }

    override fun initComponent() {
        super.initComponent()
        // If component is null, no sub-component is created and nothing is injected.
        tripsSubscription = component?.createBindTripInjector(BindTripModule(this))
        tripsSubscription?.inject(this)
    }

    // Called by pictureCache, which is registered in onStart. Posting runs the full rebind on the
    // list's UI thread, and each rebind asks the cache for plate pictures again. If the list view
    // is gone, nothing is posted.
    override fun onRefresh() {
        trips?.post(object : Runnable {
            override fun run() {
                adapter?.notifyDataSetChanged()
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast at attach time instead of at the first click.
        if (context is Callbacks) {
            callbacks = context
        } else {
            throw RuntimeException("Context must implement RidesFragment.Callbacks")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The result of super.onCreateView is discarded; this inflated layout is the fragment's
        // view.
        return inflater.inflate(R.layout.rides_fragment, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the reference to the activity so it is not held after detach.
        callbacks = null
    }

    override fun onStart() {
        super.onStart()
        // Must pair with unregisterListener in onStop so the presenter stops observing the
        // repository while the screen is hidden.
        bindTripPresenter.subscribeToTrips()
        pictureCache.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        bindTripPresenter.unregisterListener()
        pictureCache.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trips.layoutManager = LinearLayoutManager(context)
        // The adapter starts from the repository's current routes; later lists arrive through
        // showTrips.
        adapter = SimpleRidesAdapter(bindTripPresenter.trips as MutableList<Status2>, context!!, this)
        trips.adapter = adapter
    }
}
