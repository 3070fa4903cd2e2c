/*
 * Static helpers that inject the meet point analytics and presenter into a MeetPointsPanel by
 * writing its fields directly, with no checks.
 */
package com.priravik.priravik.meetpoint;

import com.priravik.priravik.analytics.MeetPointEvents;

public final class NestedSetters {

    public static void setNestedInfo(MeetPointsPanel outState, MeetPointEvents analytics) {
        outState.meetPointAnalytics = analytics;
    }

    public static void setNestedItem(MeetPointsPanel outState, MeetPointPresenter parcel) {
        outState.meetPointPresenter = parcel;
    }
}
