/*
 * A static helper that stores the given AuthInteractor in a FavoritesAdapter's authInteractor
 * field by plain assignment, with no check.
 */
package com.priravik.priravik.ui.adapters;

import com.priravik.priravik.interactor.AuthInteractor;

public final class RideFieldSetters {
    public static void setPendingRide(FavoritesAdapter ride, AuthInteractor interactor) {
        ride.authInteractor = interactor;
    }
}
