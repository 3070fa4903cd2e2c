/*
 * Stores the given AuthInteractor in a LogoImageVIew's authInteractor field by plain assignment,
 * with no null check.
 */
package com.priravik.priravik.ui.widgets;

import com.priravik.priravik.interactor.AuthInteractor;

public final class LogoImageSetters {
    public static void setLogoOrder(LogoImageVIew logoImage, AuthInteractor authInteractor) {
        logoImage.authInteractor = authInteractor;
    }
}
