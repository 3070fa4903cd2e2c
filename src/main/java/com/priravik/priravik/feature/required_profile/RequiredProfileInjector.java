/*
 * Fills presenter and profileAnalytics on an existing RequiredProfileFragment, each through its
 * own static setter; nothing is validated, and a null instance throws NullPointerException.
 */
package com.priravik.priravik.feature.required_profile;

import com.priravik.priravik.analytics.RegistrationListener;

public final class RequiredProfileInjector {
    public static void setRequiredState(RequiredProfileFragment instance, RequiredProfilePresenter requiredState) {
        instance.presenter = requiredState;
    }

    public static void setRequiredValidator(RequiredProfileFragment instance, RegistrationListener requiredValidator) {
        instance.profileAnalytics = requiredValidator;
    }
}
