/*
 * Turns an Analytics sender into a CommentListener by calling
 * AnalyticsModule.provideCallAnalytics; the class holds no fields, so the module and sender must
 * be passed in by the caller.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.CommentListener;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceRepositoryFactory implements Provider {

    @Override
    public Object get() {
        // This factory is used through its static method only.
        throw new UnsupportedOperationException();
    }

    /**
     * A null listener from the module triggers a NullPointerException with the message below.
     */
    public static CommentListener proxyProvideServiceRepository(
            AnalyticsModule instance,
            Analytics sender) {
        return Preconditions.checkNotNull(instance.provideCallAnalytics(
                sender), "Cannot return null from a non-@Nullable @Provides method");
    }
}
