/*
 * Builds a BackgroundTokenReporter on demand from a provider of its AnalyticsManager; the static
 * create() only calls the constructor.
 */
package com.galratra.android.networking.tokenauth;

import app.analytics.AnalyticsManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class BackgroundTokenReporterFactory implements Factory<BackgroundTokenReporter> {
    private final Provider<AnalyticsManager> analyticsManagerProvider;

    public BackgroundTokenReporterFactory(Provider<AnalyticsManager> analyticsManagerProvider) {
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    @Override
    public BackgroundTokenReporter get() {
        // Each call asks the provider again and returns a new reporter; this factory keeps no
        // instance.
        return new BackgroundTokenReporter(analyticsManagerProvider.get());
    }

    public static BackgroundTokenReporterFactory create(Provider<AnalyticsManager> analyticsManagerProvider) {
        return new BackgroundTokenReporterFactory(analyticsManagerProvider);
    }
}
