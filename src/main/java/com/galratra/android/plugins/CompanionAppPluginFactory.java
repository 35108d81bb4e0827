/*
 * Supplies CompanionAppPlugin objects for dependency injection from six providers: SSO manager,
 * analytics manager, localization manager, session manager, Gson and feature flags. The
 * constructor and create only store the providers. get resolves all six and passes them to
 * newInstance in the constructor's parameter order, so each get call yields a new plugin. The
 * field cacheProvider holds the analytics provider and preferencesProvider holds the localization
 * provider, so match fields by type when changing the argument list.
 */
package com.galratra.android.plugins;

import app.analytics.AnalyticsManager;
import app.featureflags.FeatureFlagManager;
import app.localization.LocalizationManager;

import com.galratra.android.session.SessionManager;
import com.galratra.android.sso.OutboundSsoManager;
import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CompanionAppPluginFactory implements Factory<CompanionAppPlugin> {
  private final Provider<OutboundSsoManager> ssoManagerProvider;

  private final Provider<AnalyticsManager> cacheProvider;

  private final Provider<LocalizationManager> preferencesProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<FeatureFlagManager> featureFlagsProvider;

  public CompanionAppPluginFactory(
      Provider<OutboundSsoManager> ssoManagerProvider,
      Provider<AnalyticsManager> cacheProvider,
      Provider<LocalizationManager> preferencesProvider,
      Provider<SessionManager> sessionProvider,
      Provider<Gson> gsonProvider,
      Provider<FeatureFlagManager> featureFlagsProvider) {
    this.ssoManagerProvider = ssoManagerProvider;
    this.cacheProvider = cacheProvider;
    this.preferencesProvider = preferencesProvider;
    this.sessionProvider = sessionProvider;
    this.gsonProvider = gsonProvider;
    this.featureFlagsProvider = featureFlagsProvider;
  }

  public static CompanionAppPluginFactory create(
      Provider<OutboundSsoManager> ssoManagerProvider,
      Provider<AnalyticsManager> cacheProvider,
      Provider<LocalizationManager> preferencesProvider,
      Provider<SessionManager> sessionProvider,
      Provider<Gson> gsonProvider,
      Provider<FeatureFlagManager> featureFlagsProvider) {
    return new CompanionAppPluginFactory(ssoManagerProvider, cacheProvider, preferencesProvider, sessionProvider, gsonProvider, featureFlagsProvider);
  }

  /**
   * Callers that already hold the dependencies can build the plugin here without providers; the
   * argument order must match CompanionAppPlugin's constructor.
   */
  public static CompanionAppPlugin newInstance(OutboundSsoManager ssoManager, AnalyticsManager analyticsManager, LocalizationManager preferencesManager, SessionManager sessionManager, Gson gson, FeatureFlagManager featureFlagManager) {
    return new CompanionAppPlugin(ssoManager, analyticsManager, preferencesManager, sessionManager, gson, featureFlagManager);
  }

  @Override
  public CompanionAppPlugin get() {
    // Every provider is resolved on each call, in field order.
    return newInstance(ssoManagerProvider.get(), cacheProvider.get(), preferencesProvider.get(), sessionProvider.get(), gsonProvider.get(), featureFlagsProvider.get());
  }
}
