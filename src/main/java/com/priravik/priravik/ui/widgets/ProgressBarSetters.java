/*
 * Static helpers that put a PictureCache and an AuthInteractor into a PriravikProgressBar's
 * pictureCache and authInteractor fields, each by plain assignment without checks.
 */
package com.priravik.priravik.ui.widgets;

import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.interactor.AuthInteractor;

public final class ProgressBarSetters {
    public static void setProgressState(PriravikProgressBar lib, PictureCache pictureCache) {
        lib.pictureCache = pictureCache;
    }
    public static void setProgressOrder(PriravikProgressBar lib, AuthInteractor authInteractor) {
        lib.authInteractor = authInteractor;
    }
}
