/*
 * Turns an Analytics sender into a TemplateListener by calling
 * AnalyticsModule.provideCardAnalytics; the class has no fields, so callers pass the module and
 * sender in directly.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.TemplateListener;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OrderRepositoryFactory implements Provider {

    @Override
    public Object get() {
        // This factory is used through its static method only.
        throw new UnsupportedOperationException();
    }

    /**
     * A null listener from the module triggers a NullPointerException with the message below.
     */
    public static TemplateListener proxyProvideOrderRepository(
            AnalyticsModule instance,
            Analytics sender) {
        return Preconditions.checkNotNull(instance.provideCardAnalytics(
                sender), "Cannot return null from a non-@Nullable @Provides method");
    }
}
