package com.priravik.priravik.feature.feedback.bindtrip;

/**
 * Single setter that fills the fragment's presenter field from the given argument.
 */
public final class BindTripFragmentInjector {

    public static void injectBindTripPresenter(BindTripFragment view, BindTripPresenter router) {
        view.presenter = router;
    }

}
