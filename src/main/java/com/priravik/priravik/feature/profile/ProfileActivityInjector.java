/*
 * Sets the presenter and profileAnalytics fields of an existing ProfileActivity; each setter
 * writes one field, and calling it again replaces the earlier value.
 */
package com.priravik.priravik.feature.profile;

import com.priravik.priravik.analytics.RegistrationListener;

public final class ProfileActivityInjector {
    public static void setProfileHeader(ProfileActivity instance, ProfilePresenter profileHeader) {
        instance.presenter = profileHeader;
    }

    public static void setProfileSettings(ProfileActivity instance, RegistrationListener profileSettings) {
        instance.profileAnalytics = profileSettings;
    }
}
