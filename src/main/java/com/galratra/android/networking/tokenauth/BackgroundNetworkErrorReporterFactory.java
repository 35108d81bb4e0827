/*
 * Builds a BackgroundNetworkErrorReporter on demand from a provider of its AnalyticsManager; the
 * static create() only calls the constructor.
 */
package com.galratra.android.networking.tokenauth;

import app.analytics.AnalyticsManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class BackgroundNetworkErrorReporterFactory implements Factory<BackgroundNetworkErrorReporter> {
    private final Provider<AnalyticsManager> analyticsManagerProvider;

    public BackgroundNetworkErrorReporterFactory(Provider<AnalyticsManager> analyticsManagerProvider) {
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    @Override
    public BackgroundNetworkErrorReporter get() {
        // Each call asks the provider for an AnalyticsManager and returns a new reporter; nothing
        // is cached here.
        return new BackgroundNetworkErrorReporter(analyticsManagerProvider.get());
    }

    public static BackgroundNetworkErrorReporterFactory create(Provider<AnalyticsManager> analyticsManagerProvider) {
        return new BackgroundNetworkErrorReporterFactory(analyticsManagerProvider);
    }
}
