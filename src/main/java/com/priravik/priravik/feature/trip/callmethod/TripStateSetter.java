package com.priravik.priravik.feature.trip.callmethod;

/**
 * Assigns the dialog's state field directly, so no listener or redraw runs as a side effect of
 * this call.
 */
public final class TripStateSetter {

    public static void setState(CallMethodsDialog tripDetails, CallState calls) {
        tripDetails.state = calls;
    }

}
