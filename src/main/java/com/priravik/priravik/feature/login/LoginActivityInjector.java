/*
 * Two static setters fill a LoginActivity's presenter and loginAnalytics fields from their
 * arguments; neither reads the other's field, so they can run in either order.
 */
package com.priravik.priravik.feature.login;

import com.priravik.priravik.analytics.CountryLoginListener;

public final class LoginActivityInjector {

    public static void injectCodeSender(LoginActivity codeSender, LoginPresenter phoneSender) {
        codeSender.presenter = phoneSender;
    }

    public static void injectAuthRepository(LoginActivity authRepository, CountryLoginListener userRepository) {
        authRepository.loginAnalytics = userRepository;
    }

}
