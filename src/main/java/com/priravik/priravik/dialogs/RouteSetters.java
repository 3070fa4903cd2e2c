package com.priravik.priravik.dialogs;

import com.priravik.priravik.analytics.AnalyticsMarker;

 /**
  * Static setter that assigns a collaborator directly into a BaseFragment field.
  */
 public final class RouteSetters {

    public static void setDriverSource(BaseFragment baseFragment, AnalyticsMarker analyticsMarker){
        // Stores the AnalyticsMarker in the field named analyticsMarker.
        baseFragment.analyticsMarker=analyticsMarker;
    }
}
