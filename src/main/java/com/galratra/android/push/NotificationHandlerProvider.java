/*
 * Builds ADPNotificationCoordinator objects for Dagger from ten untyped Provider dependencies. The
 * constructor or create() stores the providers. get() then asks each provider for a value, casts
 * it to the type the coordinator needs and passes the results to newInstance(). newInstance()
 * calls the coordinator constructor with the same ten arguments in the same order. Every get()
 * call constructs a new coordinator; the providers passed in decide whether the dependencies
 * inside it are shared.
 */
package com.galratra.android.push;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratra.android.AdpLifecycleHandler;
import com.galratra.android.networking.tokenauth.MobileTokenManager;
import com.galratra.android.notificationcenter.CategoryNameChecker;
import com.galratra.android.notificationcenter.NotificationRepository;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.google.gson.Gson;

import app.localization.LocalizationManager;
import analytics2.AnalyticsTracker;

public final class NotificationHandlerProvider implements Factory {

    /**
     * Each provider is untyped, so only its position in the constructor ties it to a dependency;
     * get() casts its result to the type expected at that position.
     */
    private final Provider contextProvider;
    private final Provider notificationRepositoryProvider;
    private final Provider categoryNameCheckerProvider;
    private final Provider gsonProvider;
    private final Provider sharedPreferencesProvider;
    private final Provider analyticsTrackerProvider;
    private final Provider localizationManagerProvider;
    private final Provider lifecycleHandlerProvider;
    private final Provider remoteConfigProvider;
    private final Provider tokenAuthProvider;

    /**
     * Stores the providers as given, with no null checks; a null provider fails only later, with a
     * NullPointerException when get() calls it.
     */
    public NotificationHandlerProvider(Provider contextProvider,
                                            Provider notificationRepositoryProvider,
                                            Provider categoryNameCheckerProvider,
                                            Provider gsonProvider,
                                            Provider sharedPreferencesProvider,
                                            Provider analyticsTrackerProvider,
                                            Provider localizationManagerProvider,
                                            Provider lifecycleHandlerProvider,
                                            Provider remoteConfigProvider,
                                            Provider tokenAuthProvider) {
        this.contextProvider = contextProvider;
        this.notificationRepositoryProvider = notificationRepositoryProvider;
        this.categoryNameCheckerProvider = categoryNameCheckerProvider;
        this.gsonProvider = gsonProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.localizationManagerProvider = localizationManagerProvider;
        this.lifecycleHandlerProvider = lifecycleHandlerProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.tokenAuthProvider = tokenAuthProvider;
    }

    /**
     * All ten parameters share the type Provider, so swapping two arguments still compiles. The
     * mistake only shows up later as a ClassCastException inside get(). Keep this order identical
     * to the constructor's.
     */
    public static NotificationHandlerProvider create(Provider contextProvider,
                                                     Provider notificationRepositoryProvider,
                                                     Provider categoryNameCheckerProvider,
                                                     Provider gsonProvider,
                                                     Provider sharedPreferencesProvider,
                                                     Provider analyticsTrackerProvider,
                                                     Provider localizationManagerProvider,
                                                     Provider lifecycleHandlerProvider,
                                                     Provider remoteConfigProvider,
                                                     Provider tokenAuthProvider) {
        return new NotificationHandlerProvider(contextProvider, notificationRepositoryProvider,
                categoryNameCheckerProvider, gsonProvider, sharedPreferencesProvider, analyticsTrackerProvider,
                localizationManagerProvider, lifecycleHandlerProvider, remoteConfigProvider, tokenAuthProvider);
    }

    /**
     * Static entry point that takes already-resolved dependencies, so a coordinator can be built
     * without any providers. It adds no checks, and a null argument reaches the coordinator
     * constructor unchanged.
     */
    public static ADPNotificationCoordinator newInstance(Context context,
                                                         NotificationRepository notificationRepository,
                                                         CategoryNameChecker categoryNameChecker,
                                                         Gson gson,
                                                         SharedPreferences sharedPreferences,
                                                         AnalyticsTracker analyticsTracker,
                                                         LocalizationManager localizationManager,
                                                         AdpLifecycleHandler lifecycleHandler,
                                                         RemoteConfigManager remoteConfigManager,
                                                         MobileTokenManager tokenManager) {
        return new ADPNotificationCoordinator(context, notificationRepository, categoryNameChecker, gson,
                sharedPreferences, analyticsTracker, localizationManager, lifecycleHandler, remoteConfigManager,
                tokenManager);
    }

    /**
     * Overrides the raw Factory.get() with the covariant return type ADPNotificationCoordinator,
     * so callers of this class get the concrete type without a cast.
     */
    @Override
    public ADPNotificationCoordinator get() {
        // Each provider is called exactly once per get(), in argument order from context to token
        // manager, so any side effects of one provider run before the next. A provider that
        // returns null is not caught here, because casting null always succeeds, so the null goes
        // straight into the coordinator.
        return newInstance((Context) contextProvider.get(),
                (NotificationRepository) notificationRepositoryProvider.get(),
                (CategoryNameChecker) categoryNameCheckerProvider.get(), (Gson) gsonProvider.get(),
                (SharedPreferences) sharedPreferencesProvider.get(),
                (AnalyticsTracker) analyticsTrackerProvider.get(),
                (LocalizationManager) localizationManagerProvider.get(),
                (AdpLifecycleHandler) lifecycleHandlerProvider.get(),
                (RemoteConfigManager) remoteConfigProvider.get(),
                (MobileTokenManager) tokenAuthProvider.get());
    }
}
