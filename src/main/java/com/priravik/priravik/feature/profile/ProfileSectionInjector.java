/*
 * Assigns a ProfileFormView to fragmentPresenter and a RegistrationListener to profileAnalytics on
 * an existing ProfileFragment, one field per setter, in any order.
 */
package com.priravik.priravik.feature.profile;

import com.priravik.priravik.analytics.RegistrationListener;

public final class ProfileSectionInjector {
    public static void setSection(ProfileFragment instance, ProfileFormView section) {
        instance.fragmentPresenter = section;
    }

    public static void setSectionCallback(ProfileFragment instance, RegistrationListener sectionCallback) {
        instance.profileAnalytics = sectionCallback;
    }
}
