/*
 * Supplies EventPlugin objects for dependency injection. Of its four providers, get resolves the
 * network connectivity, lifecycle handler and Gson ones, and hands contextProvider to the plugin
 * unresolved so the plugin decides when to obtain that value. contextProvider and
 * appTrackerProvider share the AdpLifecycleHandler type but stay separate fields and arguments.
 * Each get call builds a new plugin.
 */
package com.galratra.android.plugins;

import com.galratra.android.AdpLifecycleHandler;
import com.galratra.android.networking.NetworkConnectivityManager;
import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EventPluginFactory implements Factory<EventPlugin> {
  private final Provider<NetworkConnectivityManager> eventServiceProvider;

  private final Provider<com.galratra.android.AdpLifecycleHandler> contextProvider;

  private final Provider<AdpLifecycleHandler> appTrackerProvider;

  private final Provider<Gson> gsonProvider;

  public EventPluginFactory(
      Provider<NetworkConnectivityManager> eventServiceProvider,
      Provider<com.galratra.android.AdpLifecycleHandler> contextProvider,
      Provider<AdpLifecycleHandler> appTrackerProvider,
      Provider<Gson> gsonProvider) {
    this.eventServiceProvider = eventServiceProvider;
    this.contextProvider = contextProvider;
    this.appTrackerProvider = appTrackerProvider;
    this.gsonProvider = gsonProvider;
  }

  public static EventPluginFactory create(
      Provider<NetworkConnectivityManager> eventServiceProvider,
      Provider<com.galratra.android.AdpLifecycleHandler> contextProvider,
      Provider<AdpLifecycleHandler> appTrackerProvider,
      Provider<Gson> gsonProvider) {
    return new EventPluginFactory(eventServiceProvider, contextProvider, appTrackerProvider, gsonProvider);
  }

  /**
   * The second argument is a Provider, not a resolved handler. Passing the two lifecycle providers
   * to each other's place in get would still compile, so keep their positions aligned with the
   * constructor.
   */
  public static EventPlugin newInstance(NetworkConnectivityManager eventService, Provider<com.galratra.android.AdpLifecycleHandler> contextProvider, AdpLifecycleHandler appTracker, Gson gson) {
    return new EventPlugin(eventService, contextProvider, appTracker, gson);
  }

  @Override
  public EventPlugin get() {
    return newInstance(eventServiceProvider.get(), contextProvider, appTrackerProvider.get(), gsonProvider.get());
  }
}
