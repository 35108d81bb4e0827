/*
 * Produces ActivityRatingSolicitationManager objects for Dagger. It resolves five dependencies
 * from providers and hands them to the createRatingSolicitationManager method of a
 * RatingSolicitationManagerFactory module. get() fetches and casts each dependency, then calls
 * createPrompt(), which invokes the module and rejects a null result. The module is held directly
 * rather than through a provider, so every get() call goes to the same module object.
 */
package com.galratra.android.rating;

import app.analytics.AnalyticsManager;

import android.app.Activity;

import com.galratra.android.session.SessionManager;

import app.localization.LocalizationManager;
import app.prefs.SplitSharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class RatingPromptProvider implements Factory {

    private final RatingSolicitationManagerFactory factory;
    private final Provider activityProvider;
    private final Provider localizationManagerProvider;
    private final Provider analyticsManagerProvider;
    private final Provider sharedPreferencesProvider;
    private final Provider sessionManagerProvider;

    /**
     * Stores all arguments as given, with no null checks; a null module or provider fails only
     * later, when get() uses it.
     */
    public RatingPromptProvider(RatingSolicitationManagerFactory factory,
                                            Provider activityProvider,
                                            Provider localizationManagerProvider,
                                            Provider analyticsManagerProvider,
                                            Provider sharedPreferencesProvider,
                                            Provider sessionManagerProvider) {
        this.factory = factory;
        this.activityProvider = activityProvider;
        this.localizationManagerProvider = localizationManagerProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    /**
     * The five providers all share the type Provider, so swapping two arguments compiles. The error
     * then only appears as a ClassCastException inside get().
     */
    public static RatingPromptProvider create(RatingSolicitationManagerFactory factory,
                                     Provider activityProvider,
                                     Provider localizationManagerProvider,
                                     Provider analyticsManagerProvider,
                                     Provider sharedPreferencesProvider,
                                     Provider sessionManagerProvider) {
        return new RatingPromptProvider(factory, activityProvider, localizationManagerProvider,
                analyticsManagerProvider, sharedPreferencesProvider, sessionManagerProvider);
    }

    /**
     * Static path that skips providers: given resolved values, it hands creation to the module and
     * passes the module's return value through a null check.
     */
    public static ActivityRatingSolicitationManager createPrompt(RatingSolicitationManagerFactory module,
                                                                 Activity activity,
                                                                 LocalizationManager localizationManager,
                                                                 AnalyticsManager analyticsManager,
                                                                 SplitSharedPreferences splitSharedPreferences,
                                                                 SessionManager sessionManager) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
        // neither createPrompt() nor get() ever returns null.
        return Preconditions.checkNotNullFromProvides(module.createRatingSolicitationManager(activity,
                localizationManager, analyticsManager, splitSharedPreferences, sessionManager));
    }

    @Override
    public ActivityRatingSolicitationManager get() {
        // Each provider is called once per get(), in parameter order from activity to session
        // manager. A null from any provider is passed on to the module unchecked.
        return createPrompt(factory, (Activity) activityProvider.get(),
                (LocalizationManager) localizationManagerProvider.get(),
                (AnalyticsManager) analyticsManagerProvider.get(),
                (SplitSharedPreferences) sharedPreferencesProvider.get(),
                (SessionManager) sessionManagerProvider.get());
    }
}
