/*
 * Gives AddressEditActivity its two collaborators by writing directly into its fields, which are
 * visible from this package.
 */
package com.priravik.priravik.feature.address_edit;

import com.priravik.priravik.analytics.AddressListener;

public final class AddressEditActivityInjector {
    /**
     * Stores the AddressListener as addressEditAnalytics; the presenter is set through
     * setDestHelper instead.
     */
    public static void setSourceHelper(AddressEditActivity instance,
            AddressListener function2) {
        instance.addressEditAnalytics = function2;
    }

    public static void setDestHelper(AddressEditActivity instance, AddressEditPresenter adapter) {
        instance.addressEditPresenter = adapter;
    }
}
