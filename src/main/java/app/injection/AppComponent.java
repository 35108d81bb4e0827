/*
 * Declares the app-wide component. Its getters hand out shared services, stores, caches and
 * helpers, and its inject methods fill the members of objects Android creates itself, such as
 * activities, receivers, services, a content provider and a fragment. Each default inject overload
 * only forwards to the matching injectX method, so an implementation supplies the getters and
 * injectX methods while callers use the single name inject. The nested Factory builds the
 * component from the Application, and ActivityInjector.Factory takes a built component to make
 * per-activity injectors, so this component has to exist before any activity injector is created.
 */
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
import app.pendo.manager.PendoManager;
import app.prefs.SplitSharedPreferences;
import app.secure.KeyStoreManager;
import app.shortcut.DynamicShortcutManager;
import analytics2.AnalyticsTracker;
import com.galratra.android.AdpLifecycleHandler;
import com.galratra.android.FeatureManager;
import com.galratra.android.auth.AuthManagerBase;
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
import com.galratra.android.database.AdpDatabase;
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
import okhttp3.OkHttpClient;

import javax.crypto.Cipher;

/**
 * Getters are grouped by region. Several pairs share a return type: two AdpLifecycleHandler, two
 * SharedPreferences, two EntryLruCache, two LocalizationManager and two RestMemoryCache getters.
 * The interface alone does not say whether a pair returns one object or two.
 */
public interface AppComponent {

    //region APP INFO
    String getAppVersion();
    String getAccessToken();
    /** The app's install id, made once and kept in the preferences. */
    String getAdpGuid();
    String getContextString();
    FeatureManager getAppState();
    AppEndpoints getEndpoints();
    AppEnvironment getEnvironment();
    String getBaseUrl();
    /**
     * A javax.crypto.Cipher keeps the mode and key from its last init call and is not thread-safe,
     * so code that shares the returned object should init it before each operation and not use it
     * from two threads at once.
     */
    Cipher getCipher();
    SharedPreferences getPreferences();
    SharedPreferences getSharedPreferences();
    SessionConfigManager getSessionStore();
    SplitSharedPreferences getLocalStore();
    MobileConfigSource getRemoteConfigStore();
    RequestHeaders getRequestHeaders();
    KeyStoreManager getMediaStore();
    AdpLifecycleHandler getAppManager();
    AdpLifecycleHandler getLifecycleHandler();
    PendoManager getDeviceInfo();
    RemoteConfigManager getRemoteConfig();
    FlutterToggleState getFlutterBridge();

    //endregion

    //region CACHE STORES
    UnencryptedCacheManager getCacheProvider();
    UnencryptedCacheManager2 getOfflineCache();
    EntryLruCache getSecureStore();
    SessionEncryptedCacheManager getPageCache();
    SessionUnencryptedCacheManager getCacheStore();
    EncryptedCacheManager getEncryptedCacheManager();
    DynamicShortcutManager getImageCache();
    EntryLruCache getEntryLruCache();
    //endregion

    //region MANAGERS
    NetworkManager getRetryPolicy();
    AnalyticsManager getTelemetry();
    ADPNotificationCoordinator getPushRegistry();
    SessionManager getSessionManager();
    NetworkConnectivityManager getNetworkingClient();
    PunchManager getPunchManager();
    TimeRequestManager getPunchStore();
    BackgroundProcessErrorList getBackgroundErrors();
    OutboundSsoManager getSsoManager();
    LocalizationManager getReportService();
    AnalyticsTracker getDatabase();
    LocationTracker getAnalytics();
    NotificationRepository getNotificationCenter();
    AdpDatabase getAdpDatabase();
    FileManagementBridge getFileManager();
    MaffManager getMaffManager();
    LocalizationManager getLocalizationManager();
    DataStore getChatService();
    BiometricManager getBiometricManager();
    OlpMigrationManager getSyncManager();
    //endregion

    //region UTILITY
    Gson getGson();
    /**
     * An OkHttpClient holds its own connection pool and dispatcher threads, so reusing the one
     * returned here, rather than building new clients, lets requests share connections.
     */
    OkHttpClient getOkHttpClient();
    WebSocketManager getWebSocketClient();
    //endregion

    //region CACHE
    RestMemoryCache getKeyStore();
    RestMemoryCache getRestMemoryCache();
    //endregion

    //region INJECTIONS
    void injectAppContext(AppContextBase base);
    void injectPageFragment(PageFragment pageFragment);
    void injectAuthHandler(AuthManagerBase authManager);
    void injectNotificationReceiver(NotificationBroadcastReceiver receiver);
    void injectIntentForwardingActivity(IntentForwardingActivity activity);
    void injectFcmListenerService(AdpFcmListenerService service);
    void injectSessionService(SessionService service);
    void injectBaseActivity(BaseActivity activity);
    void injectPunchContentProvider(PunchContentProvider provider);
    void injectPunchBroadcastReceiver(PunchBroadcastReceiver receiver);
    void injectLocaleReceiver(LocaleChangedReceiver receiver);
    void injectAppUpgradedReceiver(AppUpgradedReceiver receiver);

    // The classes that Android creates call inject(this).
    default void inject(AppContextBase base) { injectAppContext(base); }
    default void inject(PageFragment fragment) { injectPageFragment(fragment); }
    default void inject(AuthManagerBase authManager) { injectAuthHandler(authManager); }
    default void inject(NotificationBroadcastReceiver receiver) { injectNotificationReceiver(receiver); }
    /**
     * Overloads are picked at compile time from the argument's static type. inject(this) inside
     * IntentForwardingActivity reaches injectIntentForwardingActivity because that parameter type
     * is the exact match. A variable typed as a supertype picks that supertype's overload instead,
     * or fails to compile if none fits.
     */
    default void inject(IntentForwardingActivity activity) { injectIntentForwardingActivity(activity); }
    default void inject(AdpFcmListenerService service) { injectFcmListenerService(service); }
    default void inject(SessionService service) { injectSessionService(service); }
    /**
     * Any subclass of BaseActivity without an overload of its own resolves here and reaches
     * injectBaseActivity with the object typed as BaseActivity.
     */
    default void inject(BaseActivity activity) { injectBaseActivity(activity); }
    default void inject(PunchContentProvider provider) { injectPunchContentProvider(provider); }
    default void inject(PunchBroadcastReceiver receiver) { injectPunchBroadcastReceiver(receiver); }
    default void inject(LocaleChangedReceiver receiver) { injectLocaleReceiver(receiver); }
    default void inject(AppUpgradedReceiver receiver) { injectAppUpgradedReceiver(receiver); }
    //endregion

    interface Factory {
        /**
         * Takes only the Application, so every getter's result comes from that one argument or
         * from objects the component makes itself.
         */
        AppComponent create(
                Application application);
    }
}
