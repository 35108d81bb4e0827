package app.injection;

import android.app.Application;
import android.content.SharedPreferences;

import app.dranenia.DataStore;
import app.aim.OlpMigrationManager;
import app.analytics.AnalyticsManager;
import app.localization.LocalizationManager;
import app.location.LocationTracker;
import app.memcache.EntryLruCache;
import app.memcache.RestMemoryCache;
import app.dalnolio.manager.DalnolioManager;
import app.prefs.SplitSharedPreferences;
import app.secure.KeyStoreManager;
import app.shortcut.DynamicShortcutManager;
import analytics2.AnalyticsTracker;
import com.galratra.android.AdpLifecycleHandler;
import com.galratra.android.FeatureManager;
import com.galratra.android.auth.AuthManager2;
import com.galratra.android.biometric.BiometricManager;
import com.galratra.android.broadcastreceivers.AppUpgradedReceiver;
import com.galratra.android.broadcastreceivers.LocaleChangedReceiver;
import com.galratra.android.cache.EncryptedCacheManager;
import com.galratra.android.cache.SessionEncryptedCacheManager;
import com.galratra.android.cache.SessionUnencryptedCacheManager;
import com.galratra.android.cache.UnencryptedCacheManager;
import com.galratra.android.cache.UnencryptedCacheManager2;
import com.galratra.android.chat.NotificationBroadcastReceiver;
import com.galratra.android.controlgenerators.PageFragment;
import com.galratra.android.flutter.FlutterToggleState;
import com.galratra.android.flutter.filemanagement.FileManagementBridge;
import com.galratra.android.maffmanager.MaffManager;
import com.galratra.android.models.AppContextBase;
import com.galratra.android.models.AppEndpoints;
import com.galratra.android.models.AppEnvironment;
import com.galratra.android.models.networking.BackgroundProcessErrorList;
import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.networking.RequestHeaders;
import com.galratra.android.networking.websocket.WebSocketManager;
import com.galratra.android.notificationcenter.NotificationRepository;
import com.galratra.android.selrator.PunchBroadcastReceiver;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.selrator.TimeRequestManager;
import com.galratra.android.selrator.model.PunchContentProvider;
import com.galratra.android.push.ADPNotificationCoordinator;
import com.galratra.android.push.AdpFcmListenerService;
import com.galratra.android.remoteconfig.MobileConfigSource;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.galratra.android.session.SessionConfigManager;
import com.galratra.android.session.SessionManager;
import com.galratra.android.session.SessionService;
import com.galratra.android.sso.OutboundSsoManager;
import com.galratra.android.ui.BaseActivity;
import com.galratra.android.ui.IntentForwardingActivity;
import com.google.gson.Gson;

import javax.crypto.Cipher;

/**
 * One app-wide object graph. Getters hand out shared objects, and inject methods fill the fields
 * of classes Android instantiates itself, such as activities, services, receivers and providers.
 */
public interface AppComponent {

    //region APP INFO
    String getVersionName();
    String getAccessToken();
    FeatureManager getAppState();
    AppEndpoints getEndpoints();
    AppEnvironment getEnvironment();
    String getBaseUrl();
    /**
     * A Cipher keeps state between init and doFinal and is not thread-safe, so code sharing this
     * instance must not use it from two threads at once or interleave two operations on it.
     */
    Cipher getCipher();
    SharedPreferences getPreferences();
    SessionConfigManager getSessionStore();
    SplitSharedPreferences getLocalStore();
    MobileConfigSource getRemoteConfigStore();
    RequestHeaders getRequestHeaders();
    KeyStoreManager getKeyStore();
    AdpLifecycleHandler getAppManager();
    DalnolioManager getDeviceInfo();
    RemoteConfigManager getRemoteConfig();
    FlutterToggleState getFlutterBridge();
    DynamicShortcutManager getPunchNetworking2();

    //endregion

    //region CACHE STORES
    UnencryptedCacheManager getCacheProvider();
    UnencryptedCacheManager2 getOfflineCache();
    SessionUnencryptedCacheManager getSecureStore();
    SessionEncryptedCacheManager getPageCache();
    EntryLruCache getCacheStore();
    EncryptedCacheManager getImageCache();
    //endregion

    //region MANAGERS
    NetworkManager getPunchNetworking();
    AnalyticsManager getTelemetry();
    ADPNotificationCoordinator getPushRegistry();
    SessionManager getSessionManager();
    NetworkConnectivityManager getNetworkingClient();
    PunchManager getPunchManager();
    TimeRequestManager getTimeRequestManager();
    BackgroundProcessErrorList getBackgroundErrors();
    OutboundSsoManager getSsoManager();
    AnalyticsTracker getReportService();
    LocationTracker getAnalytics();
    NotificationRepository getNotificationCenter();
    FileManagementBridge getFileManager();
    MaffManager getMaffManager();
    LocalizationManager getLocalizationManager();
    DataStore getChatService();
    BiometricManager getBiometricManager();
    OlpMigrationManager getSyncManager();
    //endregion

    //region UTILITY
    Gson getGson();
    WebSocketManager getWebSocketClient();
    //endregion

    //region CACHE
    RestMemoryCache getPunchStore();
    //endregion

    //region INJECTIONS
    void injectAppContext(AppContextBase base);
    /**
     * Call each inject method before the target reads any injected field, at the start of
     * onCreate, onReceive or the matching entry point; reference fields stay null until then.
     */
    void injectCordovaView(PageFragment pageFragment);
    void injectAuthHandler(AuthManager2 authManager);
    void injectNotificationReceiver(NotificationBroadcastReceiver receiver);
    void injectIntentForwardingActivity(IntentForwardingActivity activity);
    void injectFcmListenerService(AdpFcmListenerService service);
    void injectSessionService(SessionService service);
    void injectBaseActivity(BaseActivity activity);
    void injectPunchContentProvider(PunchContentProvider provider);
    void injectPunchBroadcastReceiver(PunchBroadcastReceiver receiver);
    void injectLocaleReceiver(LocaleChangedReceiver receiver);
    void injectAppUpgradedReceiver(AppUpgradedReceiver receiver);
    //endregion

    interface Factory {
        /**
         * The Application is the only outside input, so every getter and inject method above draws
         * on the graph built from it.
         */
        AppComponent create(
                Application application);
    }
}
