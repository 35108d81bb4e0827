/*
 * Dagger factory that assembles a NativeDashboardHandler from thirty-nine injected providers. The
 * constructor and create only store the providers. get() resolves thirty-eight of them, casts each
 * value to the type of the matching handler parameter and calls the static provideFlutterPlugin,
 * which passes everything by position to the NativeDashboardHandler constructor. The one remaining
 * provider, passthroughProvider, is handed over without being resolved. Field and parameter names
 * often differ from the types they carry, so the wiring is defined only by argument position and
 * cast type; keep both in step when adding or removing a dependency.
 */
package com.galratra.android.flutter;

import analytics2.AnalyticsTracker;

import android.app.Activity;

import app.analytics.AnalyticsManager;
import app.aim.OlpMigrationManager;
import app.featureflags.FeatureFlagManager;
import app.localization.LocalizationManager;
import app.location.LocationTracker;
import app.memcache.EntryLruCache;
import app.pendo.manager.PendoManager;
import app.prefs.SplitSharedPreferences;
import app.shortcut.DynamicShortcutManager;
import app.sms.SmsSender;

import com.galratra.android.FeatureManager;
import com.galratra.android.auth.AimSdkManager;
import com.galratra.android.auth.AuthManager;
import com.galratra.android.biometric.BiometricManager;
import com.galratra.android.cache.EncryptedCacheStore;
import com.galratra.android.cache.UnencryptedCacheManager2;
import com.galratra.android.documents.DocumentSharer;
import com.galratra.android.flutter.filemanagement.FileManagementBridge;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.networking.ProgressStreamManager;
import com.galratra.android.networking.RequestHeaders;
import com.galratra.android.notificationcenter.NotificationRepository;
import com.galratra.android.ocr.OCRManager;
import com.galratra.android.plugins.FileSelectorHelper;
import com.galratra.android.push.ADPNotificationCoordinator;
import com.galratra.android.rating.ActivityRatingSolicitationManager;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.galratra.android.session.SessionManager;
import com.galratra.android.sso.ADPNativeSSOManager;
import com.galratra.android.sso.OutboundSsoManager;
import com.google.gson.Gson;

import ingo.IngoManager;

import javax.crypto.Cipher;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.coroutines.CoroutineContext;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Every field is a raw Provider, so nothing checks at compile time that a provider yields the type
 * get() casts it to; a mismatch shows up as a ClassCastException only when get() runs.
 */
public final class FlutterPluginsFactory implements Factory {
  /**
   * Supplies a CoroutineContext, not a scope. get() wraps it in a new CoroutineScope on every
   * call, and a context without a Job gets a fresh one, so such handlers do not share a Job.
   */
  private final Provider coroutineScopeProvider;

  private final Provider activityProvider;

  /**
   * Cast to FlutterToggleState and passed as flutterMode.
   */
  private final Provider flutterModeProvider;

  /**
   * Cast to NetworkManager and passed as networkManager.
   */
  private final Provider networkClientProvider;

  /**
   * Cast to UnencryptedCacheManager2 and passed as cacheManager.
   */
  private final Provider cacheProvider;

  /**
   * The only provider get() does not resolve: the Provider object itself reaches the handler,
   * which decides when and how often it is resolved.
   */
  private final Provider passthroughProvider;

  /**
   * Cast to LocalizationManager and passed as the analytics parameter.
   */
  private final Provider analyticsProvider;

  /**
   * Cast to DynamicShortcutManager and passed as the eventTracker parameter.
   */
  private final Provider eventTrackerProvider;

  private final Provider fileManagementProvider;

  private final Provider sessionProvider;

  private final Provider notificationProvider;

  private final Provider gsonProvider;

  /**
   * Cast to AnalyticsManager and passed as the commands parameter.
   */
  private final Provider commandProvider;

  /**
   * Cast to AnalyticsTracker and passed as the module parameter.
   */
  private final Provider moduleProvider;

  /**
   * Cast to OutboundSsoManager, while ssoManagerProvider below carries ADPNativeSSOManager.
   */
  private final Provider ssoProvider;

  /**
   * Cast to AuthManager and passed as authManager.
   */
  private final Provider authProvider;

  /**
   * Cast to EncryptedCacheStore and passed as cachePlugin.
   */
  private final Provider cacheStoreProvider;

  private final Provider biometricProvider;

  private final Provider ratingProvider;

  /**
   * Cast to PreferencesHelper, the type FlutterPreferencesProvider builds, and passed as
   * preferencesHelper.
   */
  private final Provider flutterStateProvider;

  private final Provider cipherProvider;

  /**
   * Cast to SplitSharedPreferences and passed as keyStore.
   */
  private final Provider keyStoreProvider;

  private final Provider fileSelectorProvider;

  /**
   * Cast to ADPNativeSSOManager and passed as adpNativeSSOManager.
   */
  private final Provider ssoManagerProvider;

  private final Provider featureManagerProvider;

  /**
   * Cast to DocumentSharer, the type DocumentsControllerProvider creates.
   */
  private final Provider documentsProvider;

  /**
   * Cast to ProgressStreamManager and passed as progressStreamManager.
   */
  private final Provider networkStatusProvider;

  /**
   * Cast to OlpMigrationManager and passed as olpMigrationManager.
   */
  private final Provider schedulerProvider;

  private final Provider remoteConfigProvider;

  /**
   * Cast to IngoManager and passed as ingoManager.
   */
  private final Provider trackingProvider;

  /**
   * Cast to ADPNotificationCoordinator and passed as notificationCoordinator.
   */
  private final Provider pushProvider;

  private final Provider ocrProvider;

  /**
   * Cast to SmsSender and passed as smsSender.
   */
  private final Provider loggerProvider;

  /**
   * Cast to EntryLruCache and passed as entryCache.
   */
  private final Provider permissionProvider;

  private final Provider locationProvider;

  /**
   * Cast to AimSdkManager and passed as aimSdkManager.
   */
  private final Provider loginProvider;

  /**
   * Cast to FeatureFlagManager and passed as featureFlagManager.
   */
  private final Provider connectivityProvider;

  /**
   * Cast to RequestHeaders and passed as requestHeaders.
   */
  private final Provider requestProvider;

  /**
   * Cast to PendoManager, the last argument.
   */
  private final Provider accessibilityProvider;

  /**
   * Only stores the providers and resolves none of them, so no dependency is created until get().
   * The parameter order is the order in which get() later resolves and passes them.
   */
  public FlutterPluginsFactory(Provider coroutineScopeProvider,
      Provider activityProvider, Provider flutterModeProvider,
      Provider networkClientProvider, Provider cacheProvider,
      Provider passthroughProvider, Provider analyticsProvider,
      Provider eventTrackerProvider, Provider fileManagementProvider,
      Provider sessionProvider, Provider notificationProvider,
      Provider gsonProvider, Provider commandProvider,
      Provider moduleProvider, Provider ssoProvider,
      Provider authProvider, Provider cacheStoreProvider,
      Provider biometricProvider, Provider ratingProvider,
      Provider flutterStateProvider, Provider cipherProvider,
      Provider keyStoreProvider, Provider fileSelectorProvider,
      Provider ssoManagerProvider, Provider featureManagerProvider,
      Provider documentsProvider, Provider networkStatusProvider,
      Provider schedulerProvider, Provider remoteConfigProvider,
      Provider trackingProvider, Provider pushProvider,
      Provider ocrProvider, Provider loggerProvider,
      Provider permissionProvider, Provider locationProvider,
      Provider loginProvider, Provider connectivityProvider,
      Provider requestProvider, Provider accessibilityProvider) {
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.activityProvider = activityProvider;
    this.flutterModeProvider = flutterModeProvider;
    this.networkClientProvider = networkClientProvider;
    this.cacheProvider = cacheProvider;
    this.passthroughProvider = passthroughProvider;
    this.analyticsProvider = analyticsProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.fileManagementProvider = fileManagementProvider;
    this.sessionProvider = sessionProvider;
    this.notificationProvider = notificationProvider;
    this.gsonProvider = gsonProvider;
    this.commandProvider = commandProvider;
    this.moduleProvider = moduleProvider;
    this.ssoProvider = ssoProvider;
    this.authProvider = authProvider;
    this.cacheStoreProvider = cacheStoreProvider;
    this.biometricProvider = biometricProvider;
    this.ratingProvider = ratingProvider;
    this.flutterStateProvider = flutterStateProvider;
    this.cipherProvider = cipherProvider;
    this.keyStoreProvider = keyStoreProvider;
    this.fileSelectorProvider = fileSelectorProvider;
    this.ssoManagerProvider = ssoManagerProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.documentsProvider = documentsProvider;
    this.networkStatusProvider = networkStatusProvider;
    this.schedulerProvider = schedulerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.trackingProvider = trackingProvider;
    this.pushProvider = pushProvider;
    this.ocrProvider = ocrProvider;
    this.loggerProvider = loggerProvider;
    this.permissionProvider = permissionProvider;
    this.locationProvider = locationProvider;
    this.loginProvider = loginProvider;
    this.connectivityProvider = connectivityProvider;
    this.requestProvider = requestProvider;
    this.accessibilityProvider = accessibilityProvider;
  }

  /**
   * Static entry point with the same thirty-nine parameters in the same order. Because every
   * parameter is a raw Provider, swapping two still compiles but breaks get() at runtime.
   */
  public static FlutterPluginsFactory create(Provider coroutineScopeProvider,
      Provider activityProvider, Provider flutterModeProvider,
      Provider networkClientProvider, Provider cacheProvider,
      Provider passthroughProvider, Provider analyticsProvider,
      Provider eventTrackerProvider, Provider fileManagementProvider,
      Provider sessionProvider, Provider notificationProvider,
      Provider gsonProvider, Provider commandProvider,
      Provider moduleProvider, Provider ssoProvider,
      Provider authProvider, Provider cacheStoreProvider,
      Provider biometricProvider, Provider ratingProvider,
      Provider flutterStateProvider, Provider cipherProvider,
      Provider keyStoreProvider, Provider fileSelectorProvider,
      Provider ssoManagerProvider, Provider featureManagerProvider,
      Provider documentsProvider, Provider networkStatusProvider,
      Provider schedulerProvider, Provider remoteConfigProvider,
      Provider trackingProvider, Provider pushProvider,
      Provider ocrProvider, Provider loggerProvider,
      Provider permissionProvider, Provider locationProvider,
      Provider loginProvider, Provider connectivityProvider,
      Provider requestProvider, Provider accessibilityProvider) {
    return new FlutterPluginsFactory(coroutineScopeProvider, activityProvider, flutterModeProvider, networkClientProvider, cacheProvider, passthroughProvider, analyticsProvider, eventTrackerProvider, fileManagementProvider, sessionProvider, notificationProvider, gsonProvider, commandProvider, moduleProvider, ssoProvider, authProvider, cacheStoreProvider, biometricProvider, ratingProvider, flutterStateProvider, cipherProvider, keyStoreProvider, fileSelectorProvider, ssoManagerProvider, featureManagerProvider, documentsProvider, networkStatusProvider, schedulerProvider, remoteConfigProvider, trackingProvider, pushProvider, ocrProvider, loggerProvider, permissionProvider, locationProvider, loginProvider, connectivityProvider, requestProvider, accessibilityProvider);
  }

  /**
   * Takes dependencies that are already resolved, except passthrough, and builds the handler with
   * no null checks. Being public and static, it can also be called directly with explicit
   * arguments, bypassing the providers.
   */
  public static NativeDashboardHandler provideFlutterPlugin(CoroutineScope coroutineScope,
      Activity activity, FlutterToggleState flutterMode, NetworkManager networkManager,
      UnencryptedCacheManager2 cacheManager, Provider passthrough,
      LocalizationManager analytics, DynamicShortcutManager eventTracker,
      FileManagementBridge fileManagementBridge, SessionManager sessionManager,
      NotificationRepository notificationRepository, Gson gson, AnalyticsManager commands,
      AnalyticsTracker module, OutboundSsoManager ssoManager, AuthManager authManager,
      EncryptedCacheStore cachePlugin, BiometricManager biometricManager,
      ActivityRatingSolicitationManager ratingManager, PreferencesHelper preferencesHelper,
      Cipher cipher, SplitSharedPreferences keyStore, FileSelectorHelper fileSelectorHelper,
      ADPNativeSSOManager adpNativeSSOManager, FeatureManager featureManager,
      DocumentSharer documentSharer, ProgressStreamManager progressStreamManager,
      OlpMigrationManager olpMigrationManager, RemoteConfigManager remoteConfigManager,
      IngoManager ingoManager, ADPNotificationCoordinator notificationCoordinator,
      OCRManager ocrManager, SmsSender smsSender, EntryLruCache entryCache,
      LocationTracker locationTracker, AimSdkManager aimSdkManager,
      FeatureFlagManager featureFlagManager, RequestHeaders requestHeaders,
      PendoManager pendoManager) {
    // Arguments go to the constructor in exactly the parameter order above.
    return new NativeDashboardHandler(coroutineScope, activity, flutterMode, networkManager, cacheManager, passthrough, analytics, eventTracker, fileManagementBridge, sessionManager, notificationRepository, gson, commands, module, ssoManager, authManager, cachePlugin, biometricManager, ratingManager, preferencesHelper, cipher, keyStore, fileSelectorHelper, adpNativeSSOManager, featureManager, documentSharer, progressStreamManager, olpMigrationManager, remoteConfigManager, ingoManager, notificationCoordinator, ocrManager, smsSender, entryCache, locationTracker, aimSdkManager, featureFlagManager, requestHeaders, pendoManager);
  }

  /**
   * Creates a new NativeDashboardHandler and a new CoroutineScope on every call; this class caches
   * no instance.
   */
  @Override
  public NativeDashboardHandler get() {
    // Java evaluates arguments left to right, so the providers are resolved in argument order and
    // any object creation they trigger happens in that sequence. A provider that throws aborts the
    // call before the handler is built.
    return provideFlutterPlugin(CoroutineScopeKt.CoroutineScope((CoroutineContext) coroutineScopeProvider.get()), (Activity)activityProvider.get(), (FlutterToggleState)flutterModeProvider.get(), (NetworkManager)networkClientProvider.get(), (UnencryptedCacheManager2)cacheProvider.get(), passthroughProvider, (LocalizationManager)analyticsProvider.get(), (DynamicShortcutManager)eventTrackerProvider.get(), (FileManagementBridge)fileManagementProvider.get(), (SessionManager)sessionProvider.get(), (NotificationRepository)notificationProvider.get(), (Gson)gsonProvider.get(), (AnalyticsManager)commandProvider.get(), (AnalyticsTracker)moduleProvider.get(), (OutboundSsoManager)ssoProvider.get(), (AuthManager)authProvider.get(), (EncryptedCacheStore)cacheStoreProvider.get(), (BiometricManager)biometricProvider.get(), (ActivityRatingSolicitationManager)ratingProvider.get(), (PreferencesHelper)flutterStateProvider.get(), (Cipher)cipherProvider.get(), (SplitSharedPreferences)keyStoreProvider.get(), (FileSelectorHelper)fileSelectorProvider.get(), (ADPNativeSSOManager)ssoManagerProvider.get(), (FeatureManager)featureManagerProvider.get(), (DocumentSharer)documentsProvider.get(), (ProgressStreamManager)networkStatusProvider.get(), (OlpMigrationManager)schedulerProvider.get(), (RemoteConfigManager)remoteConfigProvider.get(), (IngoManager)trackingProvider.get(), (ADPNotificationCoordinator)pushProvider.get(), (OCRManager)ocrProvider.get(), (SmsSender)loggerProvider.get(), (EntryLruCache)permissionProvider.get(), (LocationTracker)locationProvider.get(), (AimSdkManager)loginProvider.get(), (FeatureFlagManager)connectivityProvider.get(), (RequestHeaders)requestProvider.get(), (PendoManager)accessibilityProvider.get());
  }
}
