/*
 * A Dagger factory for OfflineTimeTracker. Each get() fetches an AnalyticsManager from the stored
 * provider and builds a new tracker around it.
 */
package punch;

import app.analytics.AnalyticsManager;
import app.analytics.clock.OfflineTimeTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The offline clock's analytics, for the offline punch manager.
 */
public final class PunchStorage_Factory implements Factory<OfflineTimeTracker> {
    private final Provider<AnalyticsManager> analyticsManagerProvider;

    public PunchStorage_Factory(Provider<AnalyticsManager> analyticsManagerProvider) {
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    @Override
    public OfflineTimeTracker get() {
        return new OfflineTimeTracker(analyticsManagerProvider.get());
    }

    public static PunchStorage_Factory create(Provider<AnalyticsManager> analyticsManagerProvider) {
        // Only constructs the factory; no tracker or analytics manager is built until get().
        return new PunchStorage_Factory(analyticsManagerProvider);
    }
}
