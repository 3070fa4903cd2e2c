package com.priravik.priravik.feature.trip.callmethod;

/**
 * Assigns the dialog's presenter field directly, so no listener or redraw runs as a side effect
 * of this call.
 */
public final class TripStateSetter {

    public static void setState(CallMethodsDialog tripDetails, CallMethodsPresenter calls) {
        tripDetails.presenter = calls;
    }

}
