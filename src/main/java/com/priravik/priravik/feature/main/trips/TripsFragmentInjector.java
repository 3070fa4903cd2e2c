/*
 * Static setters wire a TripsFragment: each copies its second argument into one field of the
 * first, overwriting what was there.
 */
package com.priravik.priravik.feature.main.trips;

import com.priravik.priravik.analytics.OrderDetailsTracker;

/**
 * Fills the trips fragment's tripsPresenter and tripsAnalytics fields.
 */
public final class TripsFragmentInjector {

    public static void injectTripsPresenter(TripsFragment presenter, TripsPresenter viewModel) {
        presenter.tripsPresenter = viewModel;
    }

    /**
     * The OrderDetailsTracker is what the fragment keeps as tripsAnalytics.
     */
    public static void injectTripRepository(TripsFragment tripRepository, OrderDetailsTracker tripsAnalytics) {
        tripRepository.tripsAnalytics = tripsAnalytics;
    }


}
