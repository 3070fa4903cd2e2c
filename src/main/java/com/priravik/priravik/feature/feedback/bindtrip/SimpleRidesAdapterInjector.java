/*
 * Static setters write an AuthInteractor and a PictureCache straight into a SimpleRidesAdapter's
 * fields; each call overwrites the field, and a null argument is stored as given.
 */
package com.priravik.priravik.feature.feedback.bindtrip;

import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.interactor.AuthInteractor;

public final class SimpleRidesAdapterInjector {

    public static void injectRidesProvider(SimpleRidesAdapter ridesProvider, AuthInteractor paymentStore) {
        ridesProvider.authInteractor = paymentStore;
    }

    public static void injectImageLoader(SimpleRidesAdapter imageLoader, PictureCache pictureCache) {
        imageLoader.pictureCache = pictureCache;
    }

}
