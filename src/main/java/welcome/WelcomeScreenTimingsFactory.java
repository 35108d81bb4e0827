/*
 * A Dagger factory that builds a new WelcomeScreenTimings on each get. It takes the analytics
 * manager and the preferences from their providers at that moment, not at construction.
 */
package welcome;

import app.analytics.AnalyticsManager;
import app.prefs.SplitSharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class WelcomeScreenTimingsFactory implements Factory<WelcomeScreenTimings> {
    private final Provider<AnalyticsManager> analyticsManagerProvider;

    private final Provider<SplitSharedPreferences> preferencesProvider;

    public WelcomeScreenTimingsFactory(Provider<AnalyticsManager> analyticsManagerProvider, Provider<SplitSharedPreferences> preferencesProvider) {
        this.analyticsManagerProvider = analyticsManagerProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public WelcomeScreenTimings get() {
        return new WelcomeScreenTimings(analyticsManagerProvider.get(), preferencesProvider.get());
    }

    /**
     * Equivalent to the constructor: the providers are stored here and are not called until get.
     */
    public static WelcomeScreenTimingsFactory create(Provider<AnalyticsManager> analyticsManagerProvider, Provider<SplitSharedPreferences> preferencesProvider) {
        return new WelcomeScreenTimingsFactory(analyticsManagerProvider, preferencesProvider);
    }
}
