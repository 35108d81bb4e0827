/*
 * Builds AnalyticsPlugin objects for Dagger injection from eight providers. These cover the
 * analytics manager, an app id string, the environment, session and punch managers, split
 * preferences, the Pendo manager and Gson. Each get() resolves all eight and hands them in order
 * to newInstance(), which calls the plugin constructor. The factory stores only providers and no
 * plugin, so every get() builds a new one.
 */
package com.galratra.android.plugins;

import app.analytics.AnalyticsManager;

import app.pendo.manager.PendoManager;

import app.prefs.SplitSharedPreferences;

import com.galratra.android.models.AppEnvironment;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AnalyticsPluginProvider implements Factory<AnalyticsPlugin> {
  /**
   * Supplies the AnalyticsManager, the plugin's first argument.
   */
  private final Provider<AnalyticsManager> documentsProvider;

  /**
   * Provides a plain String used as the plugin's appId; its value comes entirely from whatever
   * binding supplies this provider.
   */
  private final Provider<String> appIdProvider;

  private final Provider<AppEnvironment> environmentProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<PunchManager> selraTorProvider;

  /**
   * Supplies the SplitSharedPreferences passed to the plugin as prefs.
   */
  private final Provider<SplitSharedPreferences> analyticsProvider;

  /**
   * Supplies the PendoManager, the plugin's seventh argument.
   */
  private final Provider<PendoManager> trackingProvider;

  private final Provider<Gson> gsonProvider;

  public AnalyticsPluginProvider(Provider<AnalyticsManager> documentsProvider,
      Provider<String> appIdProvider, Provider<AppEnvironment> environmentProvider,
      Provider<SessionManager> sessionProvider, Provider<PunchManager> selraTorProvider,
      Provider<SplitSharedPreferences> analyticsProvider, Provider<PendoManager> trackingProvider,
      Provider<Gson> gsonProvider) {
    this.documentsProvider = documentsProvider;
    this.appIdProvider = appIdProvider;
    this.environmentProvider = environmentProvider;
    this.sessionProvider = sessionProvider;
    this.selraTorProvider = selraTorProvider;
    this.analyticsProvider = analyticsProvider;
    this.trackingProvider = trackingProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Static factory that does the same as the constructor and keeps all eight providers in the same
   * positions.
   */
  public static AnalyticsPluginProvider create(Provider<AnalyticsManager> documentsProvider,
      Provider<String> appIdProvider, Provider<AppEnvironment> environmentProvider,
      Provider<SessionManager> sessionProvider, Provider<PunchManager> selraTorProvider,
      Provider<SplitSharedPreferences> analyticsProvider,
      Provider<PendoManager> trackingProvider, Provider<Gson> gsonProvider) {
    return new AnalyticsPluginProvider(documentsProvider, appIdProvider, environmentProvider, sessionProvider, selraTorProvider, analyticsProvider, trackingProvider, gsonProvider);
  }

  /**
   * Builds the plugin from values already resolved; since appId and the other arguments are
   * positional, their order must match the AnalyticsPlugin constructor.
   */
  public static AnalyticsPlugin newInstance(AnalyticsManager analyticsManager, String appId,
      AppEnvironment environment, SessionManager sessionManager, PunchManager punchManager,
      SplitSharedPreferences prefs, PendoManager pendoManager, Gson gson) {
    return new AnalyticsPlugin(analyticsManager, appId, environment, sessionManager, punchManager, prefs, pendoManager, gson);
  }

  @Override
  public AnalyticsPlugin get() {
    // Resolves every provider on each call, in constructor order, and builds a new plugin from the
    // results.
    return newInstance(documentsProvider.get(), appIdProvider.get(), environmentProvider.get(), sessionProvider.get(), selraTorProvider.get(), analyticsProvider.get(), trackingProvider.get(), gsonProvider.get());
  }
}
