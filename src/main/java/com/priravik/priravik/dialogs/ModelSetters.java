/*
 * Static helpers that inject dependencies into a BaseDialogFragment by writing its fields
 * directly. Each method assigns its one argument to one field, and the method names do not match
 * the fields they set, so check the assignment rather than the name when wiring a new dependency.
 */
package com.priravik.priravik.dialogs;

import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.analytics2.Analytics;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import com.priravik.priravik.prefs.Prefs;

public final class ModelSetters {
     public  static void setPresenter(BaseDialogFragment baseDialogFragment, Analytics resourceProvider){
        baseDialogFragment.resourceProvider=resourceProvider;
     }

    public  static void setLocationSource(BaseDialogFragment baseDialogFragment, AuthInteractor authInteractor){
        baseDialogFragment.authInteractor=authInteractor;
    }

    /**
     * The DebugPreferencesProvider is stored in the field named debugManagerWrapper.
     */
    public  static void setDialogHost(BaseDialogFragment  baseDialogFragment, DebugPreferencesProvider debugPreferencesProvider){
        baseDialogFragment.debugManagerWrapper=debugPreferencesProvider;
    }

    public  static void setTariffSource(BaseDialogFragment baseDialogFragment, PictureCache pictureCache){
        baseDialogFragment.pictureCache=pictureCache;
    }

    public  static void setAccountSource(BaseDialogFragment  baseDialogFragment, Prefs prefs){
        baseDialogFragment.settings=prefs;
    }
}
