/*
 * A Dagger factory that holds one AnalyticsManager provider. On every get(), it asks the provider
 * for a manager and wraps it in a new QuickClockAnalytics.
 */
package punch;

import app.analytics.AnalyticsManager;
import app.analytics.clock.QuickClockAnalytics;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The online clock's analytics, for the online punch manager.
 */
public final class PunchDataFactory_Factory implements Factory<QuickClockAnalytics> {
    private final Provider<AnalyticsManager> analyticsManagerProvider;

    public PunchDataFactory_Factory(Provider<AnalyticsManager> analyticsManagerProvider) {
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    @Override
    public QuickClockAnalytics get() {
        // Nothing is cached, so two calls give two separate QuickClockAnalytics objects.
        return new QuickClockAnalytics(analyticsManagerProvider.get());
    }

    public static PunchDataFactory_Factory create(Provider<AnalyticsManager> analyticsManagerProvider) {
        return new PunchDataFactory_Factory(analyticsManagerProvider);
    }
}
