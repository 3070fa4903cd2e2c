package com.priravik.priravik.feature.feedback;

import com.priravik.priravik.analytics.CommentListener;

/**
 * Static setters that fill the activity's presenter and comment listener fields; nothing here
 * checks for null.
 */
public final class FeedBackActivityInjector {

    public static void injectViewModel(FeedBackActivity activity, FeedBackPresenter viewModel) {
        activity.feedBackPresenter = viewModel;
    }

    /**
     * Despite the method name, this sets the feedBackActivityAnalytics field, not a task runner.
     */
    public static void injectTaskRunner(FeedBackActivity activity, CommentListener analytics) {
        activity.feedBackActivityAnalytics = analytics;
    }

}
