/*
 * Factory that supplies a NetworkManager. get() pulls one value from each of eight Providers and
 * casts each to the type createApiClient expects. It then passes them, with the module, through
 * the static provideApiClient. Nothing is cached, so every get() queries every provider again and
 * builds a new NetworkManager. A null result throws NullPointerException from
 * Preconditions.checkNotNull.
 */
package com.galratra.android.networking;

import android.app.Application;

import analytics2.AnalyticsTracker;

import app.http.OkHttpStack;
import app.prefs.SplitSharedPreferences;

import com.android.volley.RequestQueue;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideApiClientFactory implements Factory {
    /**
     * Module whose createApiClient does the actual construction.
     */
    private final NetworkModule module;
    /**
     * These are raw Providers, so types are checked only by the casts in get(); a provider
     * yielding the wrong type fails there with ClassCastException.
     */
    private final Provider applicationProvider;
    private final Provider okHttpClientProvider;
    private final Provider okHttpStackProvider;
    private final Provider requestQueueProvider;
    private final Provider cacheQueueProvider;
    private final Provider analyticsTrackerProvider;
    private final Provider preferencesProvider;
    private final Provider baseUrlProvider;

    /**
     * Arguments are matched by position. Both queue providers are read as RequestQueue, so swapping them
     * still compiles and runs but puts each queue in the other's place.
     */
    public NetworkModule_ProvideApiClientFactory(NetworkModule module,
        Provider applicationProvider,
        Provider okHttpClientProvider,
        Provider okHttpStackProvider,
        Provider requestQueueProvider,
        Provider cacheQueueProvider,
        Provider analyticsTrackerProvider,
        Provider preferencesProvider,
        Provider baseUrlProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.okHttpStackProvider = okHttpStackProvider;
        this.requestQueueProvider = requestQueueProvider;
        this.cacheQueueProvider = cacheQueueProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.preferencesProvider = preferencesProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    @Override
    public NetworkManager get() {
        // Java evaluates the arguments left to right, so providers are queried in field order,
        // application first and baseUrl last. A provider with side effects, such as one that
        // starts a queue, runs on every call.
        return provideApiClient(module, (Application) applicationProvider.get(),
            (OkHttpClient) okHttpClientProvider.get(),
            (OkHttpStack) okHttpStackProvider.get(), (RequestQueue) requestQueueProvider.get(),
            (RequestQueue) cacheQueueProvider.get(),
            (AnalyticsTracker) analyticsTrackerProvider.get(),
            (SplitSharedPreferences) preferencesProvider.get(), (String) baseUrlProvider.get());
    }

    /**
     * Static counterpart of the constructor, taking the same nine arguments in the same order.
     */
    public static NetworkModule_ProvideApiClientFactory create(NetworkModule module,
        Provider applicationProvider,
        Provider okHttpClientProvider,
        Provider okHttpStackProvider,
        Provider requestQueueProvider,
        Provider cacheQueueProvider,
        Provider analyticsTrackerProvider,
        Provider preferencesProvider,
        Provider baseUrlProvider) {
        return new NetworkModule_ProvideApiClientFactory(module, applicationProvider,
            okHttpClientProvider, okHttpStackProvider, requestQueueProvider, cacheQueueProvider,
            analyticsTrackerProvider, preferencesProvider, baseUrlProvider);
    }

    /**
     * Works without a factory instance: it delegates to the module's createApiClient and rejects a
     * null result.
     */
    public static NetworkManager provideApiClient(NetworkModule instance, Application application,
        OkHttpClient okHttpClient, OkHttpStack okHttpStack, RequestQueue requestQueue,
        RequestQueue cacheQueue, AnalyticsTracker analyticsTracker,
        SplitSharedPreferences preferences, String baseUrl) {
        return Preconditions.checkNotNull(instance.createApiClient(application,
            okHttpClient,
            okHttpStack,
            requestQueue,
            cacheQueue,
            analyticsTracker,
            preferences,
            baseUrl));
    }
}
