package com.priravik.priravik.feature.feedback.bindtrip;

/**
 * Single setter that fills the fragment's bindTripPresenter field from the given argument.
 */
public final class BindTripFragmentInjector {

    public static void injectBindTripPresenter(BindTripFragment view, BindTripPresenter router) {
        view.bindTripPresenter = router;
    }

}
