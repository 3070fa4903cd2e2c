/*
 * Writes a CitySearchCallback and a CitiesPresenter into CitiesActivity's package-visible fields,
 * one setter per field, without validating the values passed.
 */
package com.priravik.priravik.feature.cities;

import com.priravik.priravik.analytics.CitySearchCallback;

public final class CitiesActivityInjector {
    public static void setCitiesHelper(CitiesActivity instance, CitySearchCallback analytics) {
        instance.citiesAnalytics = analytics;
    }

    public static void setCitiesAdapter(CitiesActivity instance, CitiesPresenter citiesAdapter) {
        instance.citiesPresenter = citiesAdapter;
    }
}
