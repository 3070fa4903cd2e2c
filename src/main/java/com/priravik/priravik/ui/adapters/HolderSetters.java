/*
 * Static helpers that assign a RoutePointAdapter's authInteractor and routeAdapterAnalytics fields
 * from outside that class, storing whatever reference is passed, null included.
 */
package com.priravik.priravik.ui.adapters;

import com.priravik.priravik.analytics.MeetPointListener;
import com.priravik.priravik.interactor.AuthInteractor;

public final class HolderSetters {
    public static void setHolderOrder(RoutePointAdapter holder, AuthInteractor authInteractor){
        holder.authInteractor = authInteractor;
    }
    public static void setHolderProfile(RoutePointAdapter holder, MeetPointListener meetPointListener){
        holder.routeAdapterAnalytics = meetPointListener;
    }
}
