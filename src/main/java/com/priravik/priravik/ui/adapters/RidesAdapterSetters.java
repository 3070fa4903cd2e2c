/*
 * Static helpers that store an AuthInteractor and a PictureCache into a RidesAdapter's
 * authInteractor and pictureCache fields. Each is a plain assignment with no null check.
 */
package com.priravik.priravik.ui.adapters;

import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.interactor.AuthInteractor;

public final class RidesAdapterSetters {
    public static void setAdapterOrder(RidesAdapter adapter, AuthInteractor authInteractor){
        adapter.authInteractor = authInteractor;
    }
    public static void setAdapterTariff(RidesAdapter adapter, PictureCache pictureCache){
        adapter.pictureCache =pictureCache;
    }
}
