/*
 * Static helpers that put a PictureCache and an AuthInteractor into a MascotImageView's
 * pictureCache and authInteractor fields. Each only assigns the reference passed in, null
 * included.
 */
package com.priravik.priravik.ui.widgets;

import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.interactor.AuthInteractor;

public final class MascotImageSetters {
    public static void setMascotState(MascotImageView mascotImage, PictureCache pictureCache) {
        mascotImage.pictureCache = pictureCache;
    }
    public static void setMascotOrder(MascotImageView mascotImage, AuthInteractor authInteractor) {
        mascotImage.authInteractor = authInteractor;
    }
}
