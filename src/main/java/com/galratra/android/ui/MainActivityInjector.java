/*
 * Static field setters that fill a MainActivity's dependencies one field at a time. Each method
 * assigns a single field with no checks, so a null argument is stored as is and a second call
 * overwrites the first. Parameter names often differ from the type and field they fill;
 * injectEventBus, for example, stores a LocationTracker in locationProvider. Every target field
 * must be reachable from this package, so a field made private in MainActivity would break its
 * setter here.
 */
package com.galratra.android.ui;

import android.content.SharedPreferences;

import com.galratra.android.auth.AuthManager;
import com.galratra.android.cache.NetworkObjectCache;
import com.galratra.android.flutter.NativeDashboardHandler;
import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.networking.websocket.WebSocketManager;
import com.galratra.android.notificationcenter.NotificationRepository;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.push.ADPNotificationCoordinator;
import com.galratra.android.rating.ActivityRatingSolicitationManager;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.galratra.android.sso.ADPNativeSSOManager;
import com.google.gson.Gson;

import app.dranenia.DataStore;
import app.location.LocationTracker;
import com.galratra.android.cache.CacheManager;
import com.galratra.android.sso.OutboundSsoManager;
import javax.inject.Provider;
import app.aim.OlpMigrationManager;
import analytics2.AnalyticsTracker;
import app.dialog.SessionDialogManager;
import ingo.IngoManager;
import app.shortcut.DynamicShortcutManager;

public abstract class MainActivityInjector implements dagger.MembersInjector {
  public static void injectGson(MainActivity instance, Gson gson) {
    instance.gson = gson;
  }

  /**
   * Stores the Provider itself rather than a manager, so MainActivity defers resolving an
   * OutboundSsoManager until it calls get() on it.
   */
  public static void injectOutboundSso(MainActivity instance,
      Provider<OutboundSsoManager> outboundSsoProvider) {
    instance.outboundSsoProvider = outboundSsoProvider;
  }

  /**
   * Fills authManager with an AuthManager.
   */
  public static void injectAuthManager(MainActivity instance, AuthManager aimManager) {
    instance.authManager = aimManager;
  }

  /**
   * The SessionDialogManager goes into adpDialogManager.
   */
  public static void injectSessionStore(MainActivity instance, SessionDialogManager sessionStore) {
    instance.adpDialogManager = sessionStore;
  }

  /**
   * Despite the parameter name, this stores a DynamicShortcutManager in dynamicShortcuts.
   */
  public static void injectDataStore(MainActivity instance, DynamicShortcutManager dataStore) {
    instance.dynamicShortcuts = dataStore;
  }

  /**
   * A NativeDashboardHandler is stored in flutterFragmentManager.
   */
  public static void injectFlutterBridge(MainActivity instance,
      NativeDashboardHandler flutterBridge) {
    instance.flutterFragmentManager = flutterBridge;
  }

  public static void injectSsoManager(MainActivity instance,
      ADPNativeSSOManager nativeSsoManager) {
    instance.nativeSsoManager = nativeSsoManager;
  }

  /**
   * The parameter is a CacheManager stored in cacheManager, not a context.
   */
  public static void injectProvider(MainActivity instance, CacheManager context) {
    instance.cacheManager = context;
  }

  /**
   * Stores an OlpMigrationManager in aimSdkHelper; the parameter name does not describe its type.
   */
  public static void injectFeatureFlags(MainActivity instance,
      OlpMigrationManager featureFlags) {
    instance.aimSdkHelper = featureFlags;
  }

  /**
   * Stores an IngoManager in ingoManager.
   */
  public static void injectTracker(MainActivity instance, IngoManager tracker) {
    instance.ingoManager = tracker;
  }

  /**
   * A DataStore is stored in dataStore.
   */
  public static void injectSettings(MainActivity instance, DataStore settings) {
    instance.dataStore = settings;
  }

  public static void injectNetworkClient(MainActivity instance,
      NetworkConnectivityManager networkClient) {
    instance.networkClient = networkClient;
  }

  /**
   * A NetworkObjectCache is stored in cache.
   */
  public static void injectCacheStore(MainActivity instance, NetworkObjectCache cacheStore) {
    instance.cache = cacheStore;
  }

  public static void injectNotificationCenter(MainActivity instance,
      NotificationRepository notificationCenter) {
    instance.notificationCenter = notificationCenter;
  }

  public static void injectSelraTor(MainActivity instance,
      PunchManager selraTorManager) {
    instance.selraTorManager = selraTorManager;
  }

  public static void injectRating(MainActivity instance,
      ActivityRatingSolicitationManager rating) {
    instance.ratingManager = rating;
  }

  public static void injectRemoteConfig(MainActivity instance,
      RemoteConfigManager remoteConfig) {
    instance.remoteConfigManager = remoteConfig;
  }

  /**
   * Plain Android SharedPreferences, separate from the SplitSharedPreferences that other classes
   * here take.
   */
  public static void injectPreferences(MainActivity instance, SharedPreferences preferences) {
    instance.sharedPreferences = preferences;
  }

  public static void injectEventBus(MainActivity instance, LocationTracker eventBus) {
    instance.locationProvider = eventBus;
  }

  /**
   * A WebSocketManager is stored in webSocketClient.
   */
  public static void injectEventListener(MainActivity instance,
      WebSocketManager eventListener) {
    instance.webSocketClient = eventListener;
  }

  /**
   * Writes analyticsTracker.
   */
  public static void injectMessenger(MainActivity instance, AnalyticsTracker messenger) {
    instance.analyticsTracker = messenger;
  }

  /**
   * Stores an ADPNotificationCoordinator in pushManager.
   */
  public static void injectPushService(MainActivity instance,
      ADPNotificationCoordinator pushService) {
    instance.pushManager = pushService;
  }
}
