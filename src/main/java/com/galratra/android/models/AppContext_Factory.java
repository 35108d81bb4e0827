/*
 * Dagger factory that builds an AppContext from seventeen providers. get() resolves sixteen of
 * them, in a fixed order, into the AppContext constructor through newInstance. It then resolves
 * the seventeenth and writes it into the appEndpoints field through
 * AppContextBase_MembersInjector. An AppEndpoints value is therefore fetched twice per get(): once
 * as a constructor argument and once as a field value. Nothing is shared beyond the providers
 * captured at construction, and nothing is cached between calls.
 */
package com.galratra.android.models;

import android.app.Activity;
import android.content.SharedPreferences;

import app.featureflags.FeatureFlagManager;

import app.localization.LocalizationManager;

import app.location.LocationTracker;

import com.galratra.android.FeatureManager;
import com.galratra.android.cache.NetworkObjectCache;
import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.galratra.android.session.SessionConfigManager;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AppContext_Factory implements Factory {
    /**
     * Each field is set once in the constructor and only read in get(). Each yields an Object that
     * get() casts to the matching newInstance parameter type.
     */
    private final Provider activityProvider;
    private final Provider sessionManagerProvider;
    private final Provider localizationManagerProvider;
    private final Provider networkConnectivityManagerProvider;
    /**
     * Supplies the LocationTracker argument; get() casts its value to that type.
     */
    private final Provider adpLocationManagerProvider;
    private final Provider punchManagerProvider;
    private final Provider sharedPreferencesProvider;
    private final Provider gsonProvider;
    /**
     * Must yield a String; get() casts it, so any other type fails at that cast.
     */
    private final Provider appGuidProvider;
    private final Provider featureManagerProvider;
    /**
     * Feeds the AppEndpoints constructor argument, while appEndpointsProvider2 feeds the field
     * written after construction.
     */
    private final Provider appEndpointsProvider;
    private final Provider remoteConfigManagerProvider;
    private final Provider sessionConfigManagerProvider;
    private final Provider networkObjectCacheProvider;

    /**
     * This provider and the next feed the last two constructor arguments. appEndpointsProvider2 is
     * read only after construction, for the appEndpoints field.
     */
    private final Provider mFeatureFlagManagerProvider;
    /**
     * Supplies the AppEnvironment value, the last argument newInstance takes.
     */
    private final Provider mAppEnvironmentProvider;
    private final Provider appEndpointsProvider2;

    /**
     * Every provider has type Provider, so argument order is the only link between a provider and its
     * cast in get(). Swapping two still compiles and fails later with ClassCastException. Swapping
     * the two AppEndpoints providers goes unnoticed, because both casts accept the object.
     */
    public AppContext_Factory(Provider activityProvider,
                              Provider sessionManagerProvider,
                              Provider localizationManagerProvider,
                              Provider networkConnectivityManagerProvider,
                              Provider adpLocationManagerProvider,
                              Provider punchManagerProvider,
                              Provider sharedPreferencesProvider,
                              Provider gsonProvider,
                              Provider appGuidProvider,
                              Provider featureManagerProvider,
                              Provider appEndpointsProvider,
                              Provider remoteConfigManagerProvider,
                              Provider sessionConfigManagerProvider,
                              Provider networkObjectCacheProvider,
                              Provider mFeatureFlagManagerProvider,
                              Provider mAppEnvironmentProvider,
                              Provider appEndpointsProvider2) {
        // Only stores references and calls no provider, so a null or wrong provider shows up only
        // when get() runs.
        this.activityProvider = activityProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.localizationManagerProvider = localizationManagerProvider;
        this.networkConnectivityManagerProvider = networkConnectivityManagerProvider;
        this.adpLocationManagerProvider = adpLocationManagerProvider;
        this.punchManagerProvider = punchManagerProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.gsonProvider = gsonProvider;
        this.appGuidProvider = appGuidProvider;
        this.featureManagerProvider = featureManagerProvider;
        this.appEndpointsProvider = appEndpointsProvider;
        this.remoteConfigManagerProvider = remoteConfigManagerProvider;
        this.sessionConfigManagerProvider = sessionConfigManagerProvider;
        this.networkObjectCacheProvider = networkObjectCacheProvider;
        this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
        this.mAppEnvironmentProvider = mAppEnvironmentProvider;
        this.appEndpointsProvider2 = appEndpointsProvider2;
    }

    /**
     * Static twin of the constructor with the same seventeen parameters in the same order; it adds
     * no checks.
     */
    public static AppContext_Factory create(Provider activityProvider,
                                            Provider sessionManagerProvider,
                                            Provider localizationManagerProvider,
                                            Provider networkConnectivityManagerProvider,
                                            Provider adpLocationManagerProvider,
                                            Provider punchManagerProvider,
                                            Provider sharedPreferencesProvider,
                                            Provider gsonProvider,
                                            Provider appGuidProvider,
                                            Provider featureManagerProvider,
                                            Provider appEndpointsProvider,
                                            Provider remoteConfigManagerProvider,
                                            Provider sessionConfigManagerProvider,
                                            Provider networkObjectCacheProvider,
                                            Provider mFeatureFlagManagerProvider,
                                            Provider mAppEnvironmentProvider,
                                            Provider appEndpointsProvider2) {
        return new AppContext_Factory(activityProvider, sessionManagerProvider, localizationManagerProvider, networkConnectivityManagerProvider,
                adpLocationManagerProvider, punchManagerProvider, sharedPreferencesProvider, gsonProvider, appGuidProvider, featureManagerProvider, appEndpointsProvider, remoteConfigManagerProvider, sessionConfigManagerProvider, networkObjectCacheProvider, mFeatureFlagManagerProvider, mAppEnvironmentProvider, appEndpointsProvider2);
    }

    /**
     * Hands its sixteen arguments, unchanged and in order, to the AppContext constructor, with no
     * null checks. It does not touch the appEndpoints field afterwards; get() writes that field
     * once this returns.
     */
    public static AppContext newInstance(Activity activity,
                                         SessionManager sessionManager,
                                         LocalizationManager localizationManager,
                                         NetworkConnectivityManager networkConnectivityManager,
                                         LocationTracker locationTracker,
                                         PunchManager punchManager,
                                         SharedPreferences sharedPreferences,
                                         Gson gson,
                                         String appGuid,
                                         FeatureManager featureManager,
                                         AppEndpoints appEndpoints,
                                         RemoteConfigManager remoteConfigManager,
                                         SessionConfigManager sessionConfigManager,
                                         NetworkObjectCache networkObjectCache,
                                         FeatureFlagManager featureFlagManager,
                                         AppEnvironment appEnvironment) {
        return new AppContext(activity, sessionManager, localizationManager, networkConnectivityManager,
                locationTracker, punchManager, sharedPreferences, gson, appGuid, featureManager, appEndpoints, remoteConfigManager, sessionConfigManager, networkObjectCache, featureFlagManager, appEnvironment);
    }

    @Override
    public AppContext get() {
        // Java evaluates arguments left to right, so the providers are queried in this listed
        // order before the constructor runs. A provider that throws, or a failed cast, stops the
        // build before any AppContext exists.
        AppContext context = newInstance((Activity) this.activityProvider.get(),
                (SessionManager) this.sessionManagerProvider.get(),
                (LocalizationManager) this.localizationManagerProvider.get(),
                (NetworkConnectivityManager) this.networkConnectivityManagerProvider.get(),
                (LocationTracker) this.adpLocationManagerProvider.get(),
                (PunchManager) this.punchManagerProvider.get(),
                (SharedPreferences) this.sharedPreferencesProvider.get(),
                (Gson) this.gsonProvider.get(),
                (String) this.appGuidProvider.get(),
                (FeatureManager) this.featureManagerProvider.get(),
                (AppEndpoints) this.appEndpointsProvider.get(),
                (RemoteConfigManager) this.remoteConfigManagerProvider.get(),
                (SessionConfigManager) this.sessionConfigManagerProvider.get(),
                (NetworkObjectCache) this.networkObjectCacheProvider.get(),
                (FeatureFlagManager) this.mFeatureFlagManagerProvider.get(),
                (AppEnvironment) this.mAppEnvironmentProvider.get());
        // Runs after the constructor returns, so this write replaces whatever the appEndpoints
        // field held after construction. For example, if appEndpointsProvider yields A and
        // appEndpointsProvider2 yields B, the field ends as B, while anything the constructor
        // built from A keeps using A.
        AppContextBase_MembersInjector.injectAppEndpoints(context, (AppEndpoints) this.appEndpointsProvider2.get());
        // Returned only after the field write, so callers of get() never receive an AppContext
        // before this factory has set appEndpoints.
        return context;
    }
}
