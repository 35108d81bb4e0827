package com.galratra.android.auth

import android.app.Activity
import app.analytics.AnalyticsManager
import app.aim.OlpMigrationManager
import app.localization.LocalizationManager
import app.preload.WebViewPreloader
import app.prefs.SplitSharedPreferences
import app.shortcut.DynamicShortcutManager
import com.galratra.android.biometric.BiometricEventTracker
import com.galratra.android.biometric.BiometricManager
import com.galratra.android.cache.EncryptedCacheManager
import com.galratra.android.cache.SessionEncryptedCacheManager
import com.galratra.android.cache.SessionUnencryptedCacheManager
import com.galratra.android.cache.UnencryptedCacheManager
import com.galratra.android.cache.UnencryptedCacheManager2
import com.galratra.android.maffmanager.MaffManager
import com.galratra.android.networking.NetworkManager
import com.galratra.android.selrator.PunchManager
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.session.SessionManager
import com.galratra.android.FeatureManager
import com.google.gson.Gson
import javax.crypto.Cipher
import app.secure.KeyStoreManager as AdpKeyStoreManager
import welcome.WelcomeScreenTimings
import appcontext.AppContextProvider

/**
 * Adds no members of its own and only forwards every dependency to AuthManagerBase. Arguments are
 * passed by position, so their order here must match AuthManagerBase's parameter list exactly.
 * Adding, removing or reordering a dependency means changing both lists together.
 */
class AuthManager(
    mContext : Activity,
    mSessionManager: SessionManager,
    mMaffManager: MaffManager,
    mNetworkManager: NetworkManager,
    mLocalizationManager: LocalizationManager,
    mADPDownloadManager: WebViewPreloader,
    mPunchManager: PunchManager,
    mADPDynamicShortcuts: DynamicShortcutManager,
    mBiometricManager: BiometricManager,
    mEncryptedCacheManager: EncryptedCacheManager,
    mUnencryptedCacheManager: UnencryptedCacheManager2,
    mSessionEncryptedCacheManager: SessionEncryptedCacheManager,
    mSessionUnencryptedCacheManager: SessionUnencryptedCacheManager,
    mGlobalUnencryptedCacheManager: UnencryptedCacheManager,
    mAdpKeyStoreManager: AdpKeyStoreManager,
    mGson: Gson,
    mSharedPreferencesManager: SplitSharedPreferences,
    mAnalyticsManager: AnalyticsManager,
    mBiometricAnalytics: BiometricEventTracker,
    mWelcomeScreenTimings: WelcomeScreenTimings,
    mCipher: Cipher,
    mAimSdkHelper: OlpMigrationManager,
    mFeatureManager: FeatureManager,
    appContextProvider: AppContextProvider,
    mAdpAimSdkManager: AimSdkManager,
  mRemoteConfigManager: RemoteConfigManager
)
: AuthManagerBase(
  mContext,
  mSessionManager,
  mMaffManager,
  mNetworkManager,
  mLocalizationManager,
  mADPDownloadManager,
  mPunchManager,
  mADPDynamicShortcuts,
  mBiometricManager,
  mEncryptedCacheManager,
  mUnencryptedCacheManager,
  mSessionEncryptedCacheManager,
  mSessionUnencryptedCacheManager,
  mGlobalUnencryptedCacheManager,
  mAdpKeyStoreManager,
  mGson,
  mSharedPreferencesManager,
  mAnalyticsManager,
  mBiometricAnalytics,
  mWelcomeScreenTimings,
  mCipher,
  mAimSdkHelper,
  mFeatureManager,
  appContextProvider,
  mAdpAimSdkManager,
  mRemoteConfigManager) {

}
