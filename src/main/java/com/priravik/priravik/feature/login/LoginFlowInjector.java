/*
 * Four static setters populate a LoginPhoneFragment: a SmartLockHandler goes into presenter, and
 * the other three arguments go into loginAnalytics, loginPhoneAnalytics and promoCodeAnalytics. No
 * call reads another's field, so order does not matter, and repeating a call replaces the earlier
 * value.
 */
package com.priravik.priravik.feature.login;

import com.priravik.priravik.analytics.CountryLoginListener;
import com.priravik.priravik.analytics.PhoneEvents;
import com.priravik.priravik.analytics.PromoListener;

public final class LoginFlowInjector {

    public static void injectFlowRouter(LoginPhoneFragment router, SmartLockHandler smartLockHandler) {
        // The presenter field takes a SmartLockHandler here.
        router.presenter = smartLockHandler;
    }

    public static void injectFlowAuth(LoginPhoneFragment authRepository, CountryLoginListener loginAnalytics) {
        authRepository.loginAnalytics = loginAnalytics;
    }

    public static void injectFlowCodeSender(LoginPhoneFragment codeSender, PhoneEvents loginPyhoneAnalytics) {
        codeSender.loginPhoneAnalytics = loginPyhoneAnalytics;
    }

    public static void injectFlowSession(LoginPhoneFragment sessionStore, PromoListener promoCodeAnalytics) {
        sessionStore.promoCodeAnalytics = promoCodeAnalytics;
    }
}
