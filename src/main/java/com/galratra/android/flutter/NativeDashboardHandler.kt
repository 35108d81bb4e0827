/*
 * Builds a Flutter dashboard handler whose only job is to gather the app's networking, caching,
 * auth, security, analytics and platform helpers and pass them to FlutterManagerBase. The class
 * declares no members of its own, so all of its behaviour is inherited and construction is the
 * only code path here. Each dependency arrives as a plain constructor parameter, not a property,
 * so this class keeps none of them itself. Anything retained is retained by the base. The one base
 * argument not taken from the caller is fixed to null.
 */
package com.galratra.android.flutter

import android.app.Activity
import app.analytics.AnalyticsManager
import app.aim.OlpMigrationManager
import app.featureflags.FeatureFlagManager
import app.location.LocationTracker
import app.localization.LocalizationManager
import app.memcache.EntryLruCache
import app.pendo.manager.PendoManager
import app.prefs.SplitSharedPreferences
import app.shortcut.DynamicShortcutManager
import app.sms.SmsSender
import analytics2.AnalyticsTracker
import com.galratra.android.FeatureManager
import com.galratra.android.auth.AimSdkManager
import com.galratra.android.auth.AuthManager
import com.galratra.android.biometric.BiometricManager
import com.galratra.android.cache.EncryptedCacheStore
import com.galratra.android.cache.UnencryptedCacheManager2
import com.galratra.android.documents.DocumentSharer
import com.galratra.android.flutter.filemanagement.FileManagementBridge
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.ProgressStreamManager
import com.galratra.android.networking.RequestHeaders
import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.ocr.OCRManager
import com.galratra.android.plugins.FileSelectorHelper
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.rating.ActivityRatingSolicitationManager
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.session.SessionManager
import com.galratra.android.sso.ADPNativeSSOManager
import com.galratra.android.sso.OutboundSsoManager
import com.google.gson.Gson
import ingo.IngoManager
import javax.inject.Provider
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope

/**
 * The caller must supply all 39 dependencies, because none has a default value. Each one is
 * forwarded exactly once under the same name. All arguments are passed by name, so their order
 * here need not match the base constructor. A parameter added to FlutterManagerBase without a
 * default will stop this call compiling until it is passed here too. The null argument compiles
 * only because that base parameter is nullable, so the base must cope with it being absent.
 * appContextProvider is a Provider<*>, so whatever reads it gets an untyped value and must cast
 * it.
 */
class NativeDashboardHandler(
    coroutineScope: CoroutineScope,
    activity: Activity,
    nativeDashboardConfig: FlutterToggleState,
    adpNetworkManager: NetworkManager,
    mCacheManager: UnencryptedCacheManager2,
    appContextProvider: Provider<*>,
    localizationManager: LocalizationManager,
    adpDynamicShortcuts: DynamicShortcutManager,
    adpFileManager: FileManagementBridge,
    sessionManager: SessionManager,
    notificationRepository: NotificationRepository,
    gson: Gson,
    analyticsManager: AnalyticsManager,
    mobileAnalytics: AnalyticsTracker,
    adpOutboundSSOManager: OutboundSsoManager,
    mADPAuthManager: AuthManager,
    cacheHelper: EncryptedCacheStore,
    biometricManager: BiometricManager,
    ratingsSolicitationManager: ActivityRatingSolicitationManager,
    settingsManager: PreferencesHelper,
    cipher: Cipher,
    sharedPreferencesManager: SplitSharedPreferences,
    fileSelectorHelper: FileSelectorHelper,
    nativeSSOManager: ADPNativeSSOManager,
    featureManager: FeatureManager,
    documentManager: DocumentSharer,
    adpNetworkProgressManager: ProgressStreamManager,
    aimSdkHelper: OlpMigrationManager,
    remoteConfigManager: RemoteConfigManager,
    ingoManager: IngoManager,
    mADPNotificationCoordinator: ADPNotificationCoordinator,
    ocrManager: OCRManager,
    mSmsManager: SmsSender,
    mADPMemoryStoreManager: EntryLruCache,
    mADPLocationManager: LocationTracker,
    mAimSdkManager: AimSdkManager,
    mFeatureFlagManager: FeatureFlagManager,
    mNetworkHeaders: RequestHeaders,
    mPendoManager: PendoManager,
) : FlutterManagerBase(
        coroutineScope = coroutineScope,
        activity = activity,
        nativeDashboardConfig = nativeDashboardConfig,
        adpNetworkManager = adpNetworkManager,
        mCacheManager = mCacheManager,
        appContextProvider = appContextProvider,
        localizationManager = localizationManager,
        adpDynamicShortcuts = adpDynamicShortcuts,
        adpFileManager = adpFileManager,
        sessionManager = sessionManager,
        notificationRepository = notificationRepository,
        gson = gson,
        analyticsManager = analyticsManager,
        mobileAnalytics = mobileAnalytics,
        adpOutboundSSOManager = adpOutboundSSOManager,
        mADPAuthManager = mADPAuthManager,
        cacheHelper = cacheHelper,
        biometricManager = biometricManager,
        ratingsSolicitationManager = ratingsSolicitationManager,
        settingsManager = settingsManager,
        cipher = cipher,
        sharedPreferencesManager = sharedPreferencesManager,
        fileSelectorHelper = fileSelectorHelper,
        nativeSSOManager = nativeSSOManager,
        featureManager = featureManager,
        documentManager = documentManager,
        adpNetworkProgressManager = adpNetworkProgressManager,
        aimSdkHelper = aimSdkHelper,
        remoteConfigManager = remoteConfigManager,
        ingoManager = ingoManager,
        mADPNotificationCoordinator = mADPNotificationCoordinator,
        ocrManager = ocrManager,
        mSmsManager = mSmsManager,
        mADPMemoryStoreManager = mADPMemoryStoreManager,
        // No Dynatrace manager in this variant
        dynatraceManager = null,
        mADPLocationManager = mADPLocationManager,
        mAimSdkManager = mAimSdkManager,
        mFeatureFlagManager = mFeatureFlagManager,
        mNetworkHeaders = mNetworkHeaders,
        mPendoManager = mPendoManager,
    )
