/*
 * Supplies Dagger with an AnalyticsTracker by passing the manager its provider returns to the
 * module's provideAnalyticsTracker. Each get builds a new tracker. When that provider is an
 * AnalyticsManagerFactory, which keeps nothing either, each tracker also gets its own manager,
 * params and Pendo manager.
 */
package analytics2;

import app.analytics.AnalyticsManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
    private final AnalyticsModule module;
    private final Provider<AnalyticsManager> analyticsManagerProvider;

    public AnalyticsTrackerFactory(AnalyticsModule module, Provider<AnalyticsManager> analyticsManagerProvider) {
        this.module = module;
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    @Override
    public AnalyticsTracker get() {
        return module.provideAnalyticsTracker(analyticsManagerProvider.get());
    }

    public static AnalyticsTrackerFactory create(AnalyticsModule module, Provider<AnalyticsManager> analyticsManagerProvider) {
        return new AnalyticsTrackerFactory(module, analyticsManagerProvider);
    }
}
