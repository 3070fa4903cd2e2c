/*
 * Writes the given presenter straight into the fragment's presenter field.
 */
package com.priravik.priravik.emergency;

public final class ItemSetter {

    public static void setItem(EmergencyPhonesFragment fragment, EmergencyPhonesPresenter presenter) {
        fragment.presenter = presenter;
    }

}
