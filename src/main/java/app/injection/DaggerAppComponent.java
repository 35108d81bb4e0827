/*
 * Builds and holds the application-wide object graph. Factory.create checks the Application and
 * constructs AppComponentImpl with fresh module objects. The constructor keeps the modules it
 * needs later and runs initialize through initialize4 in order, and these wire every Provider
 * field from providers assigned before it. Providers wrapped in DoubleCheck yield one instance for
 * the component's lifetime, while unwrapped providers, and several getters that call module
 * methods directly, go back to their factory on each call. The getters and inject methods form the
 * AppComponent surface used by activities, services, receivers, content providers and the
 * per-activity graph.
 */
package app.injection;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import app.analytics.AnalyticsManager;
import analytics2.AnalyticsManagerFactory;
import analytics2.AnalyticsModule;
import analytics2.AnalyticsParamsFactory;
import analytics2.AnalyticsTracker;
import analytics2.AnalyticsTrackerFactory;
import analytics2.PendoManagerFactory;
import analytics2.PendoVisitorDataFactory;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import app.dranenia.DataStore;

import com.galratra.android.AdpLifecycleHandler;
import com.galratra.android.FeatureManager;
import com.galratra.android.RemoteConfigHelperFactory;
import com.galratra.android.auth.AppEndpointsInjector;
import com.galratra.android.auth.AuthManagerBase;
import com.galratra.android.biometric.BiometricHelperFactory;
import com.galratra.android.biometric.BiometricManager;
import com.galratra.android.broadcastreceivers.AppUpgradedReceiver;
import com.galratra.android.broadcastreceivers.AppUpgradedReceiverInjector;
import com.galratra.android.broadcastreceivers.LocaleChangedReceiver;
import com.galratra.android.broadcastreceivers.LocaleChangedReceiverInjector;
import com.galratra.android.cache.DataCacheFactory;
import com.galratra.android.cache.EncryptedCacheFactory;
import com.galratra.android.cache.EncryptedCacheManager;
import com.galratra.android.cache.KeyStoreCacheFactory;
import com.galratra.android.cache.SessionCacheFactory;
import com.galratra.android.cache.SessionEncryptedCacheManager;
import com.galratra.android.cache.SessionUnencryptedCacheManager;
import com.galratra.android.cache.SettingsCacheFactory;
import com.galratra.android.cache.UnencryptedCacheManager;
import com.galratra.android.cache.UnencryptedCacheManager2;
import com.galratra.android.chat.NotificationBroadcastReceiver;
import com.galratra.android.chat.NotificationReceiverInjector;
import com.galratra.android.controlgenerators.PageFragment;
import com.galratra.android.controlgenerators.PageFragmentInjector;
import com.galratra.android.database.AdpDatabase;
import com.galratra.android.database.AppDatabaseProvider;
import com.galratra.android.database.DatabaseModule;
import com.galratra.android.database.NotificationCenterProvider;
import com.galratra.android.database.NotificationDaoProvider;
import com.galratra.android.flutter.FlutterToggleState;
import com.galratra.android.flutter.filemanagement.FileManagementBridge;
import com.galratra.android.injection.modules.ApiClientFactory;
import com.galratra.android.injection.modules.AppModule;
import com.galratra.android.injection.modules.AppProvidersModule;
import com.galratra.android.injection.modules.ApplicationContextFactory;
import com.galratra.android.injection.modules.ApplicationServiceFactory;
import com.galratra.android.injection.modules.CacheDirFactory;
import com.galratra.android.injection.modules.ContextStringFactory;
import com.galratra.android.injection.modules.DecryptCipherFactory;
import com.galratra.android.injection.modules.EncryptCipherFactory;
import com.galratra.android.injection.modules.EndpointsFactory;
import com.galratra.android.injection.modules.EnvironmentFactory;
import com.galratra.android.injection.modules.ErrorListFactory;
import com.galratra.android.injection.modules.FlutterEngineFactory;
import com.galratra.android.injection.modules.FraudBlackboxModule;
import com.galratra.android.injection.modules.GsonFactory;
import com.galratra.android.injection.modules.JsonStoreFactory;
import com.galratra.android.injection.modules.KeyStoreFactory;
import com.galratra.android.injection.modules.KeyStoreWrapperFactory;
import com.galratra.android.injection.modules.LocationManagerFactory;
import com.galratra.android.injection.modules.MoshiFactory;
import com.galratra.android.injection.modules.NamedPreferencesFactory;
import com.galratra.android.injection.modules.PreferenceStringFactory;
import com.galratra.android.injection.modules.ProvidesSessionAuthenticatorFactory;
import com.galratra.android.injection.modules.ProvidesStringFactory;
import com.galratra.android.injection.modules.RemoteConfigFactory;
import com.galratra.android.injection.modules.RemoteConfigRepositoryFactory;
import com.galratra.android.injection.modules.RemoteConfigServiceFactory;
import com.galratra.android.injection.modules.ServiceFactory;
import com.galratra.android.injection.modules.SessionManagerFactory;
import com.galratra.android.maffmanager.MaffManager;
import com.galratra.android.maffmanager.MaffManagerFactory;
import com.galratra.android.maffmanager.MaffManagerFactory2;
import com.galratra.android.models.AppContextBase;
import com.galratra.android.models.AppContextBase_MembersInjector;
import com.galratra.android.models.AppEndpoints;
import com.galratra.android.models.AppEnvironment;
import com.galratra.android.models.networking.BackgroundProcessErrorList;
import com.galratra.android.networking.ApiClientProvider;
import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.networking.NetworkModule;
import com.galratra.android.networking.NetworkModule_ProvideApiClientFactory;
import com.galratra.android.networking.NetworkModule_ProvideApiGuardFactory;
import com.galratra.android.networking.NetworkModule_ProvideCallbackFactory;
import com.galratra.android.networking.NetworkModule_ProvideCertPinnerFactory;
import com.galratra.android.networking.NetworkModule_ProvideDiskCacheFactory;
import com.galratra.android.networking.NetworkModule_ProvideHttpCacheFactory;
import com.galratra.android.networking.NetworkModule_ProvideNetworkFactory;
import com.galratra.android.networking.NetworkModule_ProvideNetworkQueueFactory;
import com.galratra.android.networking.NetworkModule_ProvideOkHttpClientFactory;
import com.galratra.android.networking.NetworkModule_ProvideRequestHelperFactory;
import com.galratra.android.networking.NetworkModule_ProvideVolleyCacheFactory;
import com.galratra.android.networking.NetworkModule_ProvideVolleyQueueFactory;
import com.galratra.android.networking.NetworkModule_ProvideWebSocketClientFactory;
import com.galratra.android.networking.RequestHeaders;
import com.galratra.android.networking.tokenauth.BackgroundNetworkErrorReporter;
import com.galratra.android.networking.tokenauth.BackgroundNetworkErrorReporterFactory;
import com.galratra.android.networking.tokenauth.BackgroundTokenReporter;
import com.galratra.android.networking.tokenauth.BackgroundTokenReporterFactory;
import com.galratra.android.networking.tokenauth.MobileTokenManager;
import com.galratra.android.networking.websocket.WebSocketManager;
import com.galratra.android.notificationcenter.CategoryNameChecker;
import com.galratra.android.notificationcenter.NotificationRepository;
import com.galratra.android.notificationcenter.NotificationRepositoryFactory;
import com.galratra.android.notificationcenter.dataentities.NotificationDao;
import com.galratra.android.selrator.SelraTorManagerFactory;
import com.galratra.android.selrator.OnlinePunchSyncFactory;
import com.galratra.android.selrator.PunchBroadcastReceiver;
import com.galratra.android.selrator.PunchBroadcastReceiverMembersInjector;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.selrator.TimeRequestManager;
import com.galratra.android.selrator.model.SelraTorManager_Factory;
import com.galratra.android.selrator.model.OnlinePunchManager_Factory;
import com.galratra.android.selrator.model.PunchContentProvider;
import com.galratra.android.selrator.model.PunchContentProvider_MembersInjector;
import com.galratra.android.selrator.model.PunchContentProvider_SelraTorOpenHelper_Factory;
import com.galratra.android.push.AdpFcmListenerService;
import com.galratra.android.push.FcmListenerServiceInjector;
import com.galratra.android.push.ADPNotificationCoordinator;
import com.galratra.android.push.NotificationHandlerProvider;
import com.galratra.android.remoteconfig.MobileConfigSource;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.galratra.android.session.SessionConfigManager;
import com.galratra.android.session.SessionManager;
import com.galratra.android.session.SessionServiceFactory;
import com.galratra.android.session.SessionService;
import com.galratra.android.session.SessionServiceSetters;
import com.galratra.android.sso.OutboundSsoManager;
import com.galratra.android.ui.BaseActivity;
import com.galratra.android.ui.BaseActivityInjector;
import com.galratra.android.ui.IntentForwardingActivity;
import com.galratra.android.ui.IntentForwardingActivity_MembersInjector;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;

import deeplink.DeeplinkFactory;

import featureflag.FeatureFlagFactory;

import javax.crypto.Cipher;

import app.secure.KeyStoreManager;

import localization.LocalizationFactory;
import app.localization.LocalizationManager;

import app.location.LocationTracker;
import app.location.LocationProviderFactory;

import app.memcache.EntryLruCache;
import memcache.EntryLruCacheFactory;
import memcache.LruCacheFactory;
import memcache.MemoryCacheModule;
import app.memcache.RestMemoryCache;
import memcache.RestMemoryCacheFactory;

import olpmigration.OlpMigrationFactory;
import app.aim.OlpMigrationManager;

import app.pendo.manager.PendoManager;

import app.prefs.SplitSharedPreferences;

import punch.PunchDataFactory_Factory;
import punch.PunchStorage_Factory;

import app.auth.session.SessionTokenFactory;
import sessiontoken.TokenAuthenticatorFactory;
import sessiontoken.UserIdFactory;

import app.shortcut.DynamicShortcutManager;

import upgrade.AppUpgradeManager;

/**
 * Wires the application's dependency graph.
 */
public abstract class DaggerAppComponent {
  /**
   * Each create call on the returned factory builds a separate graph, so singletons are shared
   * only within one AppComponentImpl; two create calls give two independent sets.
   */
  public static AppComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements AppComponent.Factory {
    @Override
    public AppComponent create(Application application) {
      // A null Application throws NullPointerException before any module is constructed.
      Preconditions.checkNotNull(application);
      // Every module is instantiated here, once per component; none is shared with another
      // component instance.
      return new AppComponentImpl(new AppModule(), new MaffManagerFactory(), new MemoryCacheModule(), new NetworkModule(), new AppProvidersModule(), new DatabaseModule(), new AnalyticsModule(), new SessionTokenFactory(), new FraudBlackboxModule(), application);
    }
  }

  /**
   * Provider fields are assigned only by the initialize methods during construction; afterwards
   * the only field that changes is fileManagementBridge, which is set on first use.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Fields are raw Providers, so each get() result is cast at its call site, and every cast must
     * match what the factory stored in that field produces.
     */
    private Provider applicationProvider;

    private Provider contextProvider;

    private Provider applicationServiceProvider;

    private Provider serviceProvider;

    private Provider splitSharedPreferencesProvider;

    private Provider sharedPreferencesProvider;

    private Provider cacheDirProvider;

    private Provider localizationManagerProvider;

    private Provider gsonProvider;

    private Provider environmentProvider;

    private Provider endpointsProvider;

    private Provider encryptedCacheManagerProvider;

    private Provider unencryptedCacheManagerTwoProvider;

    private Provider sessionEncryptedCacheManagerProvider;

    private Provider sessionUnencryptedCacheManagerProvider;

    private Provider unencryptedCacheManagerProvider;

    private Provider lruCacheProvider;

    private Provider restMemoryCacheProvider;

    private Provider entryLruCacheProvider;

    private Provider adpDatabaseProvider;

    private Provider remoteConfigProvider;

    private Provider diskCacheProvider;

    private Provider certPinnerProvider;

    private Provider okHttpClientProvider;

    private Provider httpCacheProvider;

    private Provider networkProvider;

    private Provider volleyQueueProvider;

    private Provider analyticsParamsProvider;

    private Provider preferenceStringProvider;

    private Provider pendoVisitorDataFactory;

    private Provider pendoManagerProvider;

    private Provider analyticsManagerProvider;

    private Provider analyticsTrackerProvider;

    private Provider volleyCacheProvider;

    private Provider networkQueueProvider;

    private Provider stringProvider;

    private Provider networkManagerProvider;

    private Provider mobileConfigSourceProvider;

    private Provider remoteConfigManagerProvider;

    private Provider featureFlagManagerProvider;

    private Provider flutterEngineFactory;

    private Provider callbackProvider;

    private Provider apiGuardProvider;

    private Provider requestHeadersProvider;

    private Provider sessionManagerProvider;

    private Provider remoteConfigHelperProvider;

    private Provider maffManagerProvider;

    private Provider decryptCipherProvider;

    private Provider encryptCipherProvider;

    private Provider keyStoreProvider;

    private Provider keyStoreWrapperProvider;

    private Provider biometricHelperFactory;

    private Provider biometricManagerProvider;

    private Provider moshiFactory;

    private Provider jsonStoreProvider;

    private Provider lifecycleHandlerProvider;

    private Provider punchStorage;

    private Provider connectivityManagerProvider;

    private Provider locationManagerProvider;

    private Provider locationProviderProvider;

    private Provider selraTorManagerProvider;

    private Provider punchDataFactory;

    private Provider onlinePunchManagerProvider;

    private Provider userIdProvider;

    private Provider backgroundTokenReporterProvider;

    private Provider backgroundNetworkErrorReporterProvider;

    private Provider backgroundProcessErrorsProvider;

    private Provider tokenAuthenticatorFactory;

    private Provider punchManagerProvider;

    private Provider notificationDaoProvider;

    private Provider notificationRepositoryProvider;

    private Provider notificationCenterProvider;

    private Provider notificationHandlerFactory;

    private Provider onlinePunchSyncProvider;

    private Provider selraTorOpenHelperProvider;

    private Provider contextStringProvider;

    private Provider webSocketClientProvider;

    private Provider olpMigrationProvider;

    private final AppComponentImpl appComponentImpl = this;

    private final AppModule appModule;

    private final AppProvidersModule appProvidersModule;

    private final Application application;

    private final DatabaseModule databaseModule;

    private final SessionTokenFactory sessionTokenFactory;

    private AppComponentImpl(AppModule appModuleParam,
        MaffManagerFactory maffManagerFactoryParam,
        MemoryCacheModule memoryCacheModuleParam, NetworkModule networkModuleParam,
        AppProvidersModule appProvidersModuleParam,
        DatabaseModule databaseModuleParam,
        AnalyticsModule analyticsModuleParam,
        SessionTokenFactory sessionTokenFactoryParam,
        FraudBlackboxModule fraudBlackboxModuleParam, Application applicationParam) {
      // These four modules are kept in fields because helper methods and direct getters call their
      // provide methods after construction; the other modules are used only while wiring.
      this.appModule = appModuleParam;
      this.appProvidersModule = appProvidersModuleParam;
      this.application = applicationParam;
      this.databaseModule = databaseModuleParam;
      this.sessionTokenFactory = sessionTokenFactoryParam;
      // The four stages must run in this order: each wires Provider fields from fields assigned
      // earlier, and a field read before its assignment would be captured as null inside the
      // factory that received it.
      initialize(appModuleParam, maffManagerFactoryParam, memoryCacheModuleParam, networkModuleParam, appProvidersModuleParam, databaseModuleParam, analyticsModuleParam, sessionTokenFactoryParam, fraudBlackboxModuleParam, applicationParam);
      initialize2(appModuleParam, maffManagerFactoryParam, memoryCacheModuleParam, networkModuleParam, appProvidersModuleParam, databaseModuleParam, analyticsModuleParam, sessionTokenFactoryParam, fraudBlackboxModuleParam, applicationParam);
      initialize3(appModuleParam, maffManagerFactoryParam, memoryCacheModuleParam, networkModuleParam, appProvidersModuleParam, databaseModuleParam, analyticsModuleParam, sessionTokenFactoryParam, fraudBlackboxModuleParam, applicationParam);
      initialize4(appModuleParam, maffManagerFactoryParam, memoryCacheModuleParam, networkModuleParam, appProvidersModuleParam, databaseModuleParam, analyticsModuleParam, sessionTokenFactoryParam, fraudBlackboxModuleParam, applicationParam);
    }

    private String userId() {
      // Computed again on each call from the SessionManager and split-preferences singletons; no
      // value is kept in the component.
      return UserIdFactory.provideUserId(sessionTokenFactory, (SessionManager) sessionManagerProvider.get(), (SplitSharedPreferences) splitSharedPreferencesProvider.get());
    }

    private NotificationDao notificationDao() {
      // Looks up the DAO from the shared database singleton through the database module on each
      // call.
      return NotificationDaoProvider.provideNotificationDao(databaseModule, (AdpDatabase) adpDatabaseProvider.get());
    }

    private BackgroundTokenReporter backgroundTokenReporter() {
      // A new reporter on each call over the AnalyticsManager singleton; each tokenAuthenticator
      // call takes its own.
      return new BackgroundTokenReporter((AnalyticsManager) analyticsManagerProvider.get());
    }

    /**
     * Builds a new MobileTokenManager on every call, along with a new token reporter, a new
     * network error reporter and a freshly resolved user id. No two callers share one instance.
     */
    private MobileTokenManager tokenAuthenticator() {
      // Gson comes from GsonFactory.provideGson directly rather than from gsonProvider, and
      // stringProvider supplies the same cached string that getAccessToken returns.
      return TokenAuthenticatorFactory.provideTokenAuthenticator(sessionTokenFactory, (SplitSharedPreferences) splitSharedPreferencesProvider.get(), (NetworkManager) networkManagerProvider.get(), GsonFactory.provideGson(appModule), userId(), backgroundTokenReporter(),
          backgroundNetworkErrorReporter(), (SessionManager) sessionManagerProvider.get(), (String) stringProvider.get(),
          (BackgroundProcessErrorList) backgroundProcessErrorsProvider.get());
    }

    private AppUpgradeManager appUpgradeManager() {
      // A new manager on each call; injectAppUpgradedReceiver2 uses it, so each receiver injection
      // gets its own.
      return new AppUpgradeManager((SplitSharedPreferences) splitSharedPreferencesProvider.get(), (BiometricManager) biometricManagerProvider.get());
    }

    private BackgroundNetworkErrorReporter backgroundNetworkErrorReporter() {
      return new BackgroundNetworkErrorReporter((AnalyticsManager) analyticsManagerProvider.get());
    }

    private Context applicationContext() {
      // Resolved from the Application through AppModule on each call; getAnalytics and
      // getPushRegistry use it.
      return ApplicationContextFactory.provideContext(appModule, application);
    }

    /**
     * First wiring stage: application, context, preferences, localization, environment, endpoints,
     * the cache managers, the memory caches, the database, remote config and the OkHttp side of
     * networking, which all later stages read.
     */
    private void initialize(final AppModule appModuleParam,
        final MaffManagerFactory maffManagerFactoryParam,
        final MemoryCacheModule memoryCacheModuleParam, final NetworkModule networkModuleParam,
        final AppProvidersModule appProvidersModuleParam,
        final DatabaseModule databaseModuleParam,
        final AnalyticsModule analyticsModuleParam,
        final SessionTokenFactory sessionTokenFactoryParam,
        final FraudBlackboxModule fraudBlackboxModuleParam, final Application applicationParam) {
      // The Application becomes a Provider so factories can depend on it like any other node; most
      // nodes below depend on it or on contextProvider.
      this.applicationProvider = InstanceFactory.create(applicationParam);
      this.contextProvider = ApplicationContextFactory.create(appModuleParam, applicationProvider);
      this.applicationServiceProvider = ApplicationServiceFactory.create(appModuleParam, applicationProvider);
      // DoubleCheck.provider keeps the first get() result and returns it on every later call;
      // providers assigned without it call their factory again on each get().
      this.serviceProvider = DoubleCheck.provider(ServiceFactory.create(appModuleParam));
      // The SplitSharedPreferences node depends on the application, application service and
      // service providers; shared preferences, the cert pinner, the OkHttp client and many later
      // nodes depend on it, so it is assigned before them.
      this.splitSharedPreferencesProvider = DoubleCheck.provider(ApiClientFactory.create(appModuleParam, applicationProvider, applicationServiceProvider, serviceProvider));
      // The plain SharedPreferences singleton is derived from the split preferences rather than
      // from the Application.
      this.sharedPreferencesProvider = DoubleCheck.provider(NamedPreferencesFactory.create(appModuleParam, splitSharedPreferencesProvider));
      this.cacheDirProvider = CacheDirFactory.create(appModuleParam, applicationProvider);
      // cacheDirProvider is assigned on the line above, and the cast to CacheDirFactory requires
      // that field to hold the object CacheDirFactory.create returned.
      this.localizationManagerProvider = DoubleCheck.provider(LocalizationFactory.create(contextProvider, sharedPreferencesProvider, (CacheDirFactory) cacheDirProvider));
      // Not wrapped in DoubleCheck, so each get() calls the factory again; getGson and several
      // helpers skip this provider and call provideGson directly.
      this.gsonProvider = GsonFactory.create(appModuleParam);
      // Environment reads the shared preferences, and endpoints depend on environment, Gson and
      // preferences, so these two lines must keep this order.
      this.environmentProvider = DoubleCheck.provider(EnvironmentFactory.create(appModuleParam, applicationProvider, sharedPreferencesProvider));
      this.endpointsProvider = DoubleCheck.provider(EndpointsFactory.create(appModuleParam, applicationProvider, gsonProvider, sharedPreferencesProvider, environmentProvider));
      // Each of the five cache managers is built from the context alone and kept as a singleton.
      // The getters read them by field: this one for getEncryptedCacheManager, the next for
      // getOfflineCache, then getPageCache, getCacheStore and getCacheProvider.
      this.encryptedCacheManagerProvider = DoubleCheck.provider(DataCacheFactory.create(contextProvider));
      this.unencryptedCacheManagerTwoProvider = DoubleCheck.provider(EncryptedCacheFactory.create(contextProvider));
      this.sessionEncryptedCacheManagerProvider = DoubleCheck.provider(SettingsCacheFactory.create(contextProvider));
      this.sessionUnencryptedCacheManagerProvider = DoubleCheck.provider(KeyStoreCacheFactory.create(contextProvider));
      this.unencryptedCacheManagerProvider = DoubleCheck.provider(SessionCacheFactory.create(contextProvider));
      // The LRU provider is unscoped, so building the rest memory cache and the entry LRU cache
      // each triggers a separate call to the LRU factory.
      this.lruCacheProvider = LruCacheFactory.create(memoryCacheModuleParam);
      this.restMemoryCacheProvider = DoubleCheck.provider(RestMemoryCacheFactory.create(memoryCacheModuleParam, lruCacheProvider));
      this.entryLruCacheProvider = DoubleCheck.provider(EntryLruCacheFactory.create(memoryCacheModuleParam, lruCacheProvider));
      // The database singleton is used by the remote config repository, the notification DAO, the
      // notification center and categoryNameChecker.
      this.adpDatabaseProvider = DoubleCheck.provider(AppDatabaseProvider.create(databaseModuleParam, applicationProvider));
      this.remoteConfigProvider = DoubleCheck.provider(RemoteConfigFactory.create(appModuleParam, applicationProvider));
      // Unscoped, but its only consumer is the Volley queue singleton, so its get() is reached
      // only when that queue is first built.
      this.diskCacheProvider = NetworkModule_ProvideDiskCacheFactory.create(networkModuleParam, applicationProvider);
      // The cert pinner singleton is shared by the OkHttp client and the HTTP cache built from it
      // on the next two lines; getOkHttpClient returns that single client.
      this.certPinnerProvider = DoubleCheck.provider(NetworkModule_ProvideCertPinnerFactory.create(networkModuleParam, applicationProvider, splitSharedPreferencesProvider));
      this.okHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(networkModuleParam, applicationProvider, splitSharedPreferencesProvider, certPinnerProvider));
      this.httpCacheProvider = DoubleCheck.provider(NetworkModule_ProvideHttpCacheFactory.create(networkModuleParam, okHttpClientProvider, certPinnerProvider));
    }

    private void initialize2(final AppModule appModuleParam,
        final MaffManagerFactory maffManagerFactoryParam,
        final MemoryCacheModule memoryCacheModuleParam, final NetworkModule networkModuleParam,
        final AppProvidersModule appProvidersModuleParam,
        final DatabaseModule databaseModuleParam,
        final AnalyticsModule analyticsModuleParam,
        final SessionTokenFactory sessionTokenFactoryParam,
        final FraudBlackboxModule fraudBlackboxModuleParam, final Application applicationParam) {
      // Unscoped and read by both the Volley queue and the network queue, so building each of
      // those triggers its own call to the network factory.
      this.networkProvider = NetworkModule_ProvideNetworkFactory.create(networkModuleParam, httpCacheProvider);
      this.volleyQueueProvider = DoubleCheck.provider(NetworkModule_ProvideVolleyQueueFactory.create(networkModuleParam, diskCacheProvider, (NetworkModule_ProvideNetworkFactory) networkProvider));
      this.analyticsParamsProvider = DoubleCheck.provider(AnalyticsParamsFactory.create(analyticsModuleParam, applicationProvider, environmentProvider));
      this.preferenceStringProvider = PreferenceStringFactory.create(appModuleParam, sharedPreferencesProvider);
      // The preference string and Pendo visitor data are unscoped; only the Pendo manager
      // singleton reads the visitor data, and AnalyticsManager is built on the Pendo manager, so
      // all three come first.
      this.pendoVisitorDataFactory = PendoVisitorDataFactory.create(analyticsModuleParam, contextProvider, (PreferenceStringFactory) preferenceStringProvider);
      this.pendoManagerProvider = DoubleCheck.provider(PendoManagerFactory.create(analyticsModuleParam, contextProvider, splitSharedPreferencesProvider, gsonProvider, (PendoVisitorDataFactory) pendoVisitorDataFactory));
      // The AnalyticsManager singleton feeds the tracker, punch storage, the token and error
      // reporters and the biometric helper, which is why it is wired early in this stage.
      this.analyticsManagerProvider = DoubleCheck.provider(AnalyticsManagerFactory.create(analyticsModuleParam, analyticsParamsProvider, pendoManagerProvider));
      this.analyticsTrackerProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create(analyticsModuleParam, analyticsManagerProvider));
      this.volleyCacheProvider = NetworkModule_ProvideVolleyCacheFactory.create(networkModuleParam);
      this.networkQueueProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkQueueFactory.create(networkModuleParam, volleyCacheProvider, networkProvider));
      this.stringProvider = DoubleCheck.provider(ProvidesStringFactory.create(appModuleParam));
      // The NetworkManager singleton combines the OkHttp client, HTTP cache, both queues, the
      // analytics tracker, split preferences and the string node; getRetryPolicy returns it.
      this.networkManagerProvider = DoubleCheck.provider(NetworkModule_ProvideApiClientFactory.create(networkModuleParam, applicationProvider, okHttpClientProvider, httpCacheProvider, volleyQueueProvider, networkQueueProvider, analyticsTrackerProvider, splitSharedPreferencesProvider, stringProvider));
      // Remote config has two layers: the mobile config source uses the endpoints, queue,
      // analytics and network manager, and the repository on the next line combines it with the
      // database. getRemoteConfigStore and getRemoteConfig return these two.
      this.mobileConfigSourceProvider = DoubleCheck.provider(RemoteConfigServiceFactory.create(appModuleParam, remoteConfigProvider, gsonProvider, sharedPreferencesProvider, endpointsProvider, volleyQueueProvider, analyticsManagerProvider, analyticsTrackerProvider, networkManagerProvider));
      this.remoteConfigManagerProvider = DoubleCheck.provider(RemoteConfigRepositoryFactory.create(appModuleParam, gsonProvider, adpDatabaseProvider, mobileConfigSourceProvider));
      // An unscoped flag provider over split preferences, passed to the SessionManager and both
      // punch managers.
      this.featureFlagManagerProvider = FeatureFlagFactory.create(splitSharedPreferencesProvider);
      this.flutterEngineFactory = FlutterEngineFactory.create(appModuleParam, splitSharedPreferencesProvider);
      this.callbackProvider = DoubleCheck.provider(NetworkModule_ProvideCallbackFactory.create(networkModuleParam));
      this.apiGuardProvider = NetworkModule_ProvideApiGuardFactory.create(networkModuleParam, applicationProvider, callbackProvider, sharedPreferencesProvider);
      // DoubleCheck makes the RequestHeaders a single instance for this component, whatever
      // ApiClientProvider.getInstance() returns.
      this.requestHeadersProvider = DoubleCheck.provider(ApiClientProvider.getInstance());
      // SessionManager needs all five cache managers, both memory caches, remote config, flags,
      // split preferences, the Flutter engine, Gson, environment, network manager, API guard and
      // request headers, so every one of those must be assigned above this line.
      this.sessionManagerProvider = DoubleCheck.provider(SessionServiceFactory.create(applicationProvider, endpointsProvider, encryptedCacheManagerProvider, unencryptedCacheManagerTwoProvider, sessionEncryptedCacheManagerProvider, sessionUnencryptedCacheManagerProvider, unencryptedCacheManagerProvider, restMemoryCacheProvider, entryLruCacheProvider, remoteConfigManagerProvider, featureFlagManagerProvider, splitSharedPreferencesProvider, flutterEngineFactory, gsonProvider, environmentProvider, networkManagerProvider, apiGuardProvider, requestHeadersProvider));
      // The remote config helper singleton is what getAppState and every FeatureManager member
      // receive.
      this.remoteConfigHelperProvider = DoubleCheck.provider(RemoteConfigHelperFactory.create(mobileConfigSourceProvider, splitSharedPreferencesProvider));
      // DeeplinkFactory.create() is called inline, so that provider belongs only to the MAFF
      // manager singleton.
      this.maffManagerProvider = DoubleCheck.provider(MaffManagerFactory2.create(maffManagerFactoryParam, applicationProvider, analyticsManagerProvider, sessionManagerProvider, networkManagerProvider, DeeplinkFactory.create()));
      // The cipher and keystore providers are unscoped; getCipher and getMediaStore bypass them
      // and call the module methods directly.
      this.decryptCipherProvider = DecryptCipherFactory.create(appProvidersModuleParam);
      this.encryptCipherProvider = EncryptCipherFactory.create(appProvidersModuleParam);
      this.keyStoreProvider = KeyStoreFactory.create(appProvidersModuleParam);
    }

    /**
     * Third wiring stage: biometrics, the JSON store, the lifecycle handler, location, both punch
     * managers, the token authenticator pieces, notifications and punch sync.
     */
    private void initialize3(final AppModule appModuleParam,
        final MaffManagerFactory maffManagerFactoryParam,
        final MemoryCacheModule memoryCacheModuleParam, final NetworkModule networkModuleParam,
        final AppProvidersModule appProvidersModuleParam,
        final DatabaseModule databaseModuleParam,
        final AnalyticsModule analyticsModuleParam,
        final SessionTokenFactory sessionTokenFactoryParam,
        final FraudBlackboxModule fraudBlackboxModuleParam, final Application applicationParam) {
      this.keyStoreWrapperProvider = KeyStoreWrapperFactory.create(appProvidersModuleParam, keyStoreProvider);
      this.biometricHelperFactory = BiometricHelperFactory.create(analyticsManagerProvider);
      // The fully qualified module class is used because a different BiometricHelperFactory is
      // imported from the biometric package; the singleton combines both ciphers, the keystore
      // wrapper, preferences, localization and the analytics-backed helper factory.
      this.biometricManagerProvider = DoubleCheck.provider(com.galratra.android.injection.modules.BiometricHelperFactory.create(appProvidersModuleParam, decryptCipherProvider, encryptCipherProvider, sharedPreferencesProvider, keyStoreWrapperProvider, localizationManagerProvider, (BiometricHelperFactory) biometricHelperFactory));
      this.moshiFactory = MoshiFactory.create(appModuleParam);
      // This singleton is the node that getImageCache returns, cast to DynamicShortcutManager.
      this.jsonStoreProvider = DoubleCheck.provider(JsonStoreFactory.create(appModuleParam, applicationProvider, sharedPreferencesProvider, (MoshiFactory) moshiFactory));
      // The lifecycle handler singleton; getLifecycleHandler, getAppManager, the receivers and the
      // push coordinator all get this instance.
      this.lifecycleHandlerProvider = DoubleCheck.provider(SessionManagerFactory.create(appModuleParam, applicationProvider, sessionManagerProvider, analyticsTrackerProvider, jsonStoreProvider));
      this.punchStorage = PunchStorage_Factory.create(analyticsManagerProvider);
      // The connectivity manager singleton is shared by both punch managers, the punch manager,
      // punch sync and getNetworkingClient.
      this.connectivityManagerProvider = DoubleCheck.provider(NetworkModule_ProvideRequestHelperFactory.create(networkModuleParam, applicationProvider));
      this.locationManagerProvider = LocationManagerFactory.create(appModuleParam, applicationProvider);
      // Unscoped, so each punch manager factory call obtains its location provider anew.
      this.locationProviderProvider = LocationProviderFactory.of(locationManagerProvider, analyticsTrackerProvider, splitSharedPreferencesProvider, contextProvider);
      // The offline and online punch managers are unscoped, and their only consumer is the punch
      // manager singleton, so each is built when that singleton is first requested.
      this.selraTorManagerProvider = SelraTorManager_Factory.create(contextProvider, sessionManagerProvider, networkManagerProvider, punchStorage, connectivityManagerProvider, sharedPreferencesProvider, gsonProvider, mobileConfigSourceProvider, (LocationProviderFactory) locationProviderProvider, featureFlagManagerProvider, moshiFactory);
      this.punchDataFactory = PunchDataFactory_Factory.create(analyticsManagerProvider);
      this.onlinePunchManagerProvider = OnlinePunchManager_Factory.create(contextProvider, sessionManagerProvider, networkManagerProvider, (PunchDataFactory_Factory) punchDataFactory, connectivityManagerProvider, sharedPreferencesProvider, gsonProvider, locationProviderProvider, mobileConfigSourceProvider, moshiFactory, featureFlagManagerProvider, remoteConfigHelperProvider);
      this.userIdProvider = UserIdFactory.create(sessionTokenFactoryParam, sessionManagerProvider, splitSharedPreferencesProvider);
      this.backgroundTokenReporterProvider = BackgroundTokenReporterFactory.create(analyticsManagerProvider);
      this.backgroundNetworkErrorReporterProvider = BackgroundNetworkErrorReporterFactory.create(analyticsManagerProvider);
      this.backgroundProcessErrorsProvider = DoubleCheck.provider(ErrorListFactory.create(appModuleParam, contextProvider, gsonProvider));
      // Mirrors the private tokenAuthenticator helper: each get() builds a MobileTokenManager from
      // the same kind of inputs, but reads Gson through gsonProvider.
      this.tokenAuthenticatorFactory = TokenAuthenticatorFactory.create(sessionTokenFactoryParam, splitSharedPreferencesProvider, networkManagerProvider, gsonProvider, userIdProvider, backgroundTokenReporterProvider, backgroundNetworkErrorReporterProvider, sessionManagerProvider, stringProvider, backgroundProcessErrorsProvider);
      // The punch manager singleton combines both punch managers, connectivity, the token
      // authenticator factory, the session manager and analytics.
      this.punchManagerProvider = DoubleCheck.provider(SelraTorManagerFactory.create(contextProvider, selraTorManagerProvider, onlinePunchManagerProvider, connectivityManagerProvider, (TokenAuthenticatorFactory) tokenAuthenticatorFactory, sessionManagerProvider, analyticsManagerProvider));
      this.notificationDaoProvider = NotificationDaoProvider.create(databaseModuleParam, adpDatabaseProvider);
      this.notificationRepositoryProvider = NotificationRepositoryFactory.create(notificationDaoProvider, localizationManagerProvider, gsonProvider);
      this.notificationCenterProvider = NotificationCenterProvider.create(databaseModuleParam, adpDatabaseProvider);
      // Unscoped and read only by the punch sync singleton on the next line; getPushRegistry
      // builds its coordinator directly instead.
      this.notificationHandlerFactory = NotificationHandlerProvider.create(contextProvider, notificationRepositoryProvider, (NotificationCenterProvider) notificationCenterProvider, gsonProvider, sharedPreferencesProvider, analyticsTrackerProvider, localizationManagerProvider, lifecycleHandlerProvider, remoteConfigManagerProvider, tokenAuthenticatorFactory);
      // getPunchStore and IntentForwardingActivity receive this singleton as a TimeRequestManager.
      this.onlinePunchSyncProvider = DoubleCheck.provider(OnlinePunchSyncFactory.create(connectivityManagerProvider, networkManagerProvider, (NotificationHandlerProvider) notificationHandlerFactory, tokenAuthenticatorFactory, sessionManagerProvider, gsonProvider, moshiFactory, splitSharedPreferencesProvider));
      // Unscoped; injectPunchContentProvider2 wraps it in DoubleCheck.lazy, so the open helper is
      // created only when the content provider first asks for it, and then reused.
      this.selraTorOpenHelperProvider = PunchContentProvider_SelraTorOpenHelper_Factory.create(applicationProvider);
    }

    private void initialize4(final AppModule appModuleParam,
        final MaffManagerFactory maffManagerFactoryParam,
        final MemoryCacheModule memoryCacheModuleParam, final NetworkModule networkModuleParam,
        final AppProvidersModule appProvidersModuleParam,
        final DatabaseModule databaseModuleParam,
        final AnalyticsModule analyticsModuleParam,
        final SessionTokenFactory sessionTokenFactoryParam,
        final FraudBlackboxModule fraudBlackboxModuleParam, final Application applicationParam) {
      // Last stage: these three singletons are wired after everything they depend on; OLP
      // migration reads split preferences, the remote config repository and environment, all
      // assigned earlier.
      this.contextStringProvider = DoubleCheck.provider(ContextStringFactory.create(fraudBlackboxModuleParam, contextProvider));
      this.webSocketClientProvider = DoubleCheck.provider(NetworkModule_ProvideWebSocketClientFactory.create(networkModuleParam));
      this.olpMigrationProvider = DoubleCheck.provider(OlpMigrationFactory.create(splitSharedPreferencesProvider, remoteConfigManagerProvider, environmentProvider));
    }

    private AuthManagerBase injectAuthManagerBase(AuthManagerBase instance) {
      // Only the endpoints are set on AuthManagerBase, from the same singleton that getEndpoints
      // returns.
      AppEndpointsInjector.injectEndpoints(instance, (AppEndpoints) endpointsProvider.get());
      return instance;
    }

    private AdpFcmListenerService injectAdpFcmListenerService(AdpFcmListenerService instance) {
      // getPushRegistry builds a new coordinator, with its own repository and token manager, for
      // this service instance.
      FcmListenerServiceInjector.injectNotificationHandler(instance, getPushRegistry());
      FcmListenerServiceInjector.injectSharedPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
      FcmListenerServiceInjector.injectSessionManager(instance, (SessionManager) sessionManagerProvider.get());
      FcmListenerServiceInjector.injectMobileConfigSource(instance, (MobileConfigSource) mobileConfigSourceProvider.get());
      FcmListenerServiceInjector.injectAnalyticsClient(instance, (AnalyticsManager) analyticsManagerProvider.get());
      return instance;
    }

    private AppContextBase injectAppContextBase(AppContextBase instance) {
      AppContextBase_MembersInjector.injectAppEndpoints(instance, (AppEndpoints) endpointsProvider.get());
      return instance;
    }

    private AppUpgradedReceiver injectAppUpgradedReceiver2(AppUpgradedReceiver instance) {
      // The values don't follow the member names: the preference store gets MaffManager, the
      // logger gets split preferences, the session manager gets a new AppUpgradeManager and the
      // upgrade helper gets the analytics tracker.
      AppUpgradedReceiverInjector.injectPreferenceStore(instance, (MaffManager) maffManagerProvider.get());
      AppUpgradedReceiverInjector.injectLogger(instance, (SplitSharedPreferences) splitSharedPreferencesProvider.get());
      AppUpgradedReceiverInjector.injectSessionManager(instance, appUpgradeManager());
      AppUpgradedReceiverInjector.injectUpgradeHelper(instance, (AnalyticsTracker) analyticsTrackerProvider.get());
      return instance;
    }

    private BaseActivity injectBaseActivity2(BaseActivity instance) {
      // Sets the same members as the per-activity graph's injectBaseActivity, read straight from
      // the providers instead of through getters.
      BaseActivityInjector.injectLocalizationManager(instance, (LocalizationManager) localizationManagerProvider.get());
      BaseActivityInjector.injectSessionManager(instance, (SessionManager) sessionManagerProvider.get());
      BaseActivityInjector.injectAnalyticsManager(instance, (AnalyticsManager) analyticsManagerProvider.get());
      BaseActivityInjector.injectAnalyticsTracker(instance, (AnalyticsTracker) analyticsTrackerProvider.get());
      BaseActivityInjector.injectNetworkManager(instance, (NetworkManager) networkManagerProvider.get());
      BaseActivityInjector.injectSplitSharedPreferences(instance, (SplitSharedPreferences) splitSharedPreferencesProvider.get());
      BaseActivityInjector.injectFeatureManager(instance, (FeatureManager) remoteConfigHelperProvider.get());
      return instance;
    }

    private IntentForwardingActivity injectIntentForwardingActivity2(IntentForwardingActivity instance) {
      IntentForwardingActivity_MembersInjector.injectSessionManager(instance, (SessionManager) sessionManagerProvider.get());
      IntentForwardingActivity_MembersInjector.injectAnalyticsTracker(instance, (AnalyticsTracker) analyticsTrackerProvider.get());
      IntentForwardingActivity_MembersInjector.injectLifecycleHandler(instance, (AdpLifecycleHandler) lifecycleHandlerProvider.get());
      // getNotificationCenter gives this activity its own NotificationRepository, while the other
      // members are singletons.
      IntentForwardingActivity_MembersInjector.injectNotificationRepository(instance, getNotificationCenter());
      IntentForwardingActivity_MembersInjector.injectPunchManager(instance, (PunchManager) punchManagerProvider.get());
      IntentForwardingActivity_MembersInjector.injectTimeRequestManager(instance, (TimeRequestManager) onlinePunchSyncProvider.get());
      IntentForwardingActivity_MembersInjector.injectSplitSharedPreferences(instance, (SplitSharedPreferences) splitSharedPreferencesProvider.get());
      IntentForwardingActivity_MembersInjector.injectSharedPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
      IntentForwardingActivity_MembersInjector.injectNetworkManager(instance, (NetworkManager) networkManagerProvider.get());
      IntentForwardingActivity_MembersInjector.injectFeatureManager(instance, (FeatureManager) remoteConfigHelperProvider.get());
      return instance;
    }

    private LocaleChangedReceiver injectLocaleChangedReceiver(LocaleChangedReceiver instance) {
      LocaleChangedReceiverInjector.injectLocaleManager(instance, (LocalizationManager) localizationManagerProvider.get());
      LocaleChangedReceiverInjector.injectRemoteConfig(instance, (RemoteConfigManager) remoteConfigManagerProvider.get());
      return instance;
    }

    private NotificationBroadcastReceiver injectNotificationBroadcastReceiver(
        NotificationBroadcastReceiver instance) {
      // Each receiver injection gets a new coordinator from getPushRegistry.
      NotificationReceiverInjector.injectPushHandler(instance, getPushRegistry());
      NotificationReceiverInjector.injectSessionManager(instance, (SessionManager) sessionManagerProvider.get());
      return instance;
    }

    private PageFragment injectPageFragment2(PageFragment instance) {
      PageFragmentInjector.injectTextProvider(instance, (LocalizationManager) localizationManagerProvider.get());
      PageFragmentInjector.injectCallbacks(instance, (AnalyticsManager) analyticsManagerProvider.get());
      return instance;
    }

    private PunchBroadcastReceiver injectPunchBroadcastReceiver2(PunchBroadcastReceiver instance) {
      PunchBroadcastReceiverMembersInjector.injectSyncManager(instance, (PunchManager) punchManagerProvider.get());
      // The values don't follow the member names: preferences gets the LocalizationManager, the
      // location provider gets the AnalyticsTracker and app config gets the lifecycle handler.
      PunchBroadcastReceiverMembersInjector.injectPreferences(instance, (LocalizationManager) localizationManagerProvider.get());
      PunchBroadcastReceiverMembersInjector.injectLocationProvider(instance, (AnalyticsTracker) analyticsTrackerProvider.get());
      PunchBroadcastReceiverMembersInjector.injectAppConfig(instance, (AdpLifecycleHandler) lifecycleHandlerProvider.get());
      PunchBroadcastReceiverMembersInjector.injectPushService(instance, getPushRegistry());
      PunchBroadcastReceiverMembersInjector.injectSessionManager(instance, (SessionManager) sessionManagerProvider.get());
      return instance;
    }

    private PunchContentProvider injectPunchContentProvider2(PunchContentProvider instance) {
      // DoubleCheck.lazy defers the open helper until its first get() and returns that same helper
      // afterwards.
      PunchContentProvider_MembersInjector.injectSelraTorOpenHelper(instance, DoubleCheck.lazy(selraTorOpenHelperProvider));
      PunchContentProvider_MembersInjector.injectSharedPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
      return instance;
    }

    private SessionService injectSessionService2(SessionService instance) {
      // The delegate member gets the SessionManager, settings gets the AnalyticsTracker and config
      // gets the split preferences.
      SessionServiceSetters.injectDelegate(instance, (SessionManager) sessionManagerProvider.get());
      SessionServiceSetters.injectNetworkService(instance, (NetworkManager) networkManagerProvider.get());
      SessionServiceSetters.injectSettings(instance, (AnalyticsTracker) analyticsTrackerProvider.get());
      SessionServiceSetters.injectConfig(instance, (SplitSharedPreferences) splitSharedPreferencesProvider.get());
      return instance;
    }

    private LocationManager locationManager() {
      // A LocationManager obtained through AppModule on each call; getAnalytics is its caller.
      return LocationManagerFactory.provideLocationManager(appModule, application);
    }

    @Override
    public OlpMigrationManager getSyncManager() {
      // The OLP migration singleton goes, through the per-activity graph, to AimSdkManager,
      // AuthManager, the SSO manager, the dashboard handler and MainActivity's feature flags
      // member.
      return (OlpMigrationManager) olpMigrationProvider.get();
    }

    @Override
    public MaffManager getMaffManager() {
      return (MaffManager) maffManagerProvider.get();
    }

    /**
     * Always builds a new LocationTracker over a directly obtained LocationManager and context.
     * It does not use locationProviderProvider, which is what the punch managers receive.
     */
    @Override
    public LocationTracker getAnalytics() {
      // The per-activity graph passes this getter as a method reference to AppContext and calls it
      // for the dashboard handler and MainActivity, so each receives its own tracker.
      return new LocationTracker(locationManager(), (AnalyticsTracker) analyticsTrackerProvider.get(), (SplitSharedPreferences) splitSharedPreferencesProvider.get(), applicationContext());
    }

    @Override
    public void injectBaseActivity(BaseActivity baseActivity) {
      injectBaseActivity2(baseActivity);
    }

    @Override
    public AdpLifecycleHandler getLifecycleHandler() {
      // getLifecycleHandler and getAppManager read the same singleton, so both return one
      // AdpLifecycleHandler.
      return (AdpLifecycleHandler) lifecycleHandlerProvider.get();
    }

    @Override
    public AdpLifecycleHandler getAppManager() {
      return (AdpLifecycleHandler) lifecycleHandlerProvider.get();
    }

    @Override
    public String getContextString() {
      // The context string singleton from the fraud blackbox module; the per-activity IngoManager
      // receives it.
      return (String) contextStringProvider.get();
    }

    @Override
    public void injectAppContext(AppContextBase appContextBase) {
      injectAppContextBase(appContextBase);
    }

    @Override
    public OkHttpClient getOkHttpClient() {
      return (OkHttpClient) okHttpClientProvider.get();
    }

    @Override
    public WebSocketManager getWebSocketClient() {
      return (WebSocketManager) webSocketClientProvider.get();
    }

    @Override
    public AppEnvironment getEnvironment() {
      return (AppEnvironment) environmentProvider.get();
    }

    @Override
    public FeatureManager getAppState() {
      return (FeatureManager) remoteConfigHelperProvider.get();
    }

    @Override
    public AnalyticsManager getTelemetry() {
      return (AnalyticsManager) analyticsManagerProvider.get();
    }

    @Override
    public UnencryptedCacheManager2 getOfflineCache() {
      // The unencryptedCacheManagerTwoProvider singleton, passed to AuthManager,
      // NetworkObjectCache and the dashboard handler.
      return (UnencryptedCacheManager2) unencryptedCacheManagerTwoProvider.get();
    }

    @Override
    public SharedPreferences getPreferences() {
      // The same SharedPreferences singleton that getSharedPreferences returns.
      return (SharedPreferences) sharedPreferencesProvider.get();
    }

    @Override
    public RestMemoryCache getKeyStore() {
      // The same RestMemoryCache singleton that getRestMemoryCache returns.
      return (RestMemoryCache) restMemoryCacheProvider.get();
    }

    @Override
    public KeyStoreManager getMediaStore() {
      // Bypasses keyStoreWrapperProvider and asks the module for a keystore and a wrapper on each
      // call; the per-activity AuthManager receives one.
      return KeyStoreWrapperFactory.provideKeyStoreWrapper(appProvidersModule, KeyStoreFactory.provideKeyStore(appProvidersModule));
    }

    @Override
    public void injectPunchContentProvider(PunchContentProvider punchContentProvider) {
      injectPunchContentProvider2(punchContentProvider);
    }

    /**
     * Created on the first getFileManager call and kept for the component's lifetime.
     */
    private FileManagementBridge fileManagementBridge;

    @Override
    public FileManagementBridge getFileManager() {
      // One bridge for the app: the file picker sheet returns the picked file to the result that
      // the Flutter manager left with it.
      if (fileManagementBridge == null) {
        // Built with the Application rather than an activity, so the single bridge holds no
        // activity reference.
        fileManagementBridge = new FileManagementBridge(application);
      }
      return fileManagementBridge;
    }

    @Override
    public Gson getGson() {
      // Asks the module directly on each call instead of reading gsonProvider.
      return GsonFactory.provideGson(appModule);
    }

    @Override
    public EncryptedCacheManager getEncryptedCacheManager() {
      return (EncryptedCacheManager) encryptedCacheManagerProvider.get();
    }

    @Override
    public EntryLruCache getEntryLruCache() {
      return (EntryLruCache) entryLruCacheProvider.get();
    }

    @Override
    public EntryLruCache getSecureStore() {
      // The same EntryLruCache singleton that getEntryLruCache returns.
      return (EntryLruCache) entryLruCacheProvider.get();
    }

    @Override
    public OutboundSsoManager getSsoManager() {
      // A new OutboundSsoManager on each call over the shared network and session managers;
      // MainActivity holds a provider to this getter, and the dashboard handler takes one
      // instance.
      return new OutboundSsoManager((NetworkManager) networkManagerProvider.get(),
          (SessionManager) sessionManagerProvider.get());
    }

    @Override
    public void injectAppUpgradedReceiver(AppUpgradedReceiver appUpgradedReceiver) {
      injectAppUpgradedReceiver2(appUpgradedReceiver);
    }

    @Override
    public PendoManager getDeviceInfo() {
      return (PendoManager) pendoManagerProvider.get();
    }

    @Override
    public void injectPunchBroadcastReceiver(PunchBroadcastReceiver punchBroadcastReceiver) {
      injectPunchBroadcastReceiver2(punchBroadcastReceiver);
    }

    @Override
    public AppEndpoints getEndpoints() {
      return (AppEndpoints) endpointsProvider.get();
    }

    @Override
    public SessionManager getSessionManager() {
      return (SessionManager) sessionManagerProvider.get();
    }

    @Override
    public SessionEncryptedCacheManager getPageCache() {
      return (SessionEncryptedCacheManager) sessionEncryptedCacheManagerProvider.get();
    }

    @Override
    public BiometricManager getBiometricManager() {
      return (BiometricManager) biometricManagerProvider.get();
    }

    @Override
    public SplitSharedPreferences getLocalStore() {
      return (SplitSharedPreferences) splitSharedPreferencesProvider.get();
    }

    @Override
    public void injectIntentForwardingActivity(IntentForwardingActivity intentForwardingActivity) {
      injectIntentForwardingActivity2(intentForwardingActivity);
    }

    @Override
    public void injectSessionService(SessionService sessionService) {
      injectSessionService2(sessionService);
    }

    @Override
    public void injectFcmListenerService(AdpFcmListenerService adpFcmListenerService) {
      injectAdpFcmListenerService(adpFcmListenerService);
    }

    @Override
    public Cipher getCipher() {
      // Bypasses decryptCipherProvider and asks the module on every call.
      return DecryptCipherFactory.provideDecryptCipher(appProvidersModule);
    }

    @Override
    public AdpDatabase getAdpDatabase() {
      return (AdpDatabase) adpDatabaseProvider.get();
    }

    @Override
    public NotificationRepository getNotificationCenter() {
      // A new repository on each call over a fresh DAO lookup, the localization singleton and Gson
      // from the module.
      return new NotificationRepository(notificationDao(), (LocalizationManager) localizationManagerProvider.get(), GsonFactory.provideGson(appModule));
    }

    @Override
    public BackgroundProcessErrorList getBackgroundErrors() {
      return (BackgroundProcessErrorList) backgroundProcessErrorsProvider.get();
    }

    @Override
    public RemoteConfigManager getRemoteConfig() {
      return (RemoteConfigManager) remoteConfigManagerProvider.get();
    }

    @Override
    public ADPNotificationCoordinator getPushRegistry() {
      // Builds a new coordinator on each call, and with it a new NotificationRepository, a
      // category checker and a new MobileTokenManager through tokenAuthenticator. The FCM service,
      // both receivers, MainActivity and the dashboard handler therefore each get their own.
      return new ADPNotificationCoordinator(applicationContext(), getNotificationCenter(), categoryNameChecker(), GsonFactory.provideGson(appModule), (SharedPreferences) sharedPreferencesProvider.get(),
          (AnalyticsTracker) analyticsTrackerProvider.get(), (LocalizationManager) localizationManagerProvider.get(), (AdpLifecycleHandler) lifecycleHandlerProvider.get(),
          (RemoteConfigManager) remoteConfigManagerProvider.get(), tokenAuthenticator());
    }

    @Override
    public PunchManager getPunchManager() {
      return (PunchManager) punchManagerProvider.get();
    }

    @Override
    public UnencryptedCacheManager getCacheProvider() {
      return (UnencryptedCacheManager) unencryptedCacheManagerProvider.get();
    }

    @Override
    public TimeRequestManager getPunchStore() {
      return (TimeRequestManager) onlinePunchSyncProvider.get();
    }

    @Override
    public SessionUnencryptedCacheManager getCacheStore() {
      return (SessionUnencryptedCacheManager) sessionUnencryptedCacheManagerProvider.get();
    }

    public CategoryNameChecker categoryNameChecker() {
      // Reads the checker through NotificationCenterProvider from the database singleton on each
      // call; getPushRegistry calls it for every coordinator.
      return NotificationCenterProvider.provideNotificationCenter(databaseModule, (AdpDatabase) adpDatabaseProvider.get());
    }

    @Override
    public void injectNotificationReceiver(NotificationBroadcastReceiver notificationBroadcastReceiver) {
      injectNotificationBroadcastReceiver(notificationBroadcastReceiver);
    }

    @Override
    public DataStore getChatService() {
      // Asks AppModule on each call; MainActivity's settings member receives the result.
      return ProvidesSessionAuthenticatorFactory.provideAuthenticator(appModule);
    }

    @Override
    public void injectPageFragment(PageFragment pageFragment) {
      injectPageFragment2(pageFragment);
    }

    @Override
    public NetworkConnectivityManager getNetworkingClient() {
      // The connectivity singleton that AppContext receives as its networking client and
      // MainActivity as its network client.
      return (NetworkConnectivityManager) connectivityManagerProvider.get();
    }

    @Override
    public void injectAuthHandler(AuthManagerBase authManager) {
      injectAuthManagerBase(authManager);
    }

    @Override
    public String getBaseUrl() {
      // Reads the string from the SharedPreferences singleton through AppModule on each call;
      // getAdpGuid goes through the unscoped preferenceStringProvider instead, so both reach a
      // factory again on each call.
      return PreferenceStringFactory.provideString(appModule, (SharedPreferences) sharedPreferencesProvider.get());
    }

    /**
     * Builds a new SessionConfigManager on each call over the shared split preferences, session,
     * network, cache manager, analytics and remote config providers.
     */
    @Override
    public SessionConfigManager getSessionStore() {
      // The per-activity graph passes this getter to AppContext as a method reference and calls it
      // for the SSO manager, so each of those gets its own SessionConfigManager.
      return new SessionConfigManager(application, (SplitSharedPreferences) splitSharedPreferencesProvider.get(),
          (SessionManager) sessionManagerProvider.get(), (NetworkManager) networkManagerProvider.get(),
          (EncryptedCacheManager) encryptedCacheManagerProvider.get(), (UnencryptedCacheManager2) unencryptedCacheManagerTwoProvider.get(),
          (SessionEncryptedCacheManager) sessionEncryptedCacheManagerProvider.get(), (SessionUnencryptedCacheManager) sessionUnencryptedCacheManagerProvider.get(),
          (UnencryptedCacheManager) unencryptedCacheManagerProvider.get(), GsonFactory.provideGson(appModule), (AnalyticsManager) analyticsManagerProvider.get(),
          (RemoteConfigManager) remoteConfigManagerProvider.get());
    }

    @Override
    public FlutterToggleState getFlutterBridge() {
      // Asks FlutterEngineFactory directly with the split-preferences singleton on each call, not
      // through the flutterEngineFactory field that the SessionManager received.
      return FlutterEngineFactory.provideFlutterEngine(appModule, (SplitSharedPreferences) splitSharedPreferencesProvider.get());
    }

    @Override
    public RestMemoryCache getRestMemoryCache() {
      return (RestMemoryCache) restMemoryCacheProvider.get();
    }

    @Override
    public AnalyticsTracker getDatabase() {
      // The per-activity graph passes this tracker to the SSO and Ingo managers, the file
      // selector, the document sharer, the dashboard handler and MainActivity's messenger member.
      return (AnalyticsTracker) analyticsTrackerProvider.get();
    }

    @Override
    public String getAccessToken() {
      // The same string singleton that the network manager and the token authenticators receive.
      return (String) stringProvider.get();
    }

    @Override
    public void injectLocaleReceiver(LocaleChangedReceiver localeChangedReceiver) {
      injectLocaleChangedReceiver(localeChangedReceiver);
    }

    @Override
    public DynamicShortcutManager getImageCache() {
      // The cast requires the JSON store singleton to be a DynamicShortcutManager.
      return (DynamicShortcutManager) jsonStoreProvider.get();
    }

    @Override
    public NetworkManager getRetryPolicy() {
      // The NetworkManager singleton; the per-activity graph passes it to most of the managers and
      // helpers it builds.
      return (NetworkManager) networkManagerProvider.get();
    }

    @Override
    public MobileConfigSource getRemoteConfigStore() {
      return (MobileConfigSource) mobileConfigSourceProvider.get();
    }

    @Override
    public LocalizationManager getLocalizationManager() {
      return (LocalizationManager) localizationManagerProvider.get();
    }

    @Override
    public String getAppVersion() {
      try {
        // Flags of 0 request only basic package info; a NameNotFoundException for the app's own
        // package name is rethrown as an unchecked IllegalStateException.
        return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
      } catch (android.content.pm.PackageManager.NameNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    public String getAdpGuid() {
      // Read through the unscoped preference string provider, so each call goes back to its
      // factory.
      return (String) preferenceStringProvider.get();
    }

    @Override
    public SharedPreferences getSharedPreferences() {
      return (SharedPreferences) sharedPreferencesProvider.get();
    }

    @Override
    public LocalizationManager getReportService() {
      // The same LocalizationManager singleton as getLocalizationManager; the per-activity graph
      // sets BaseActivity's localization member through this getter.
      return (LocalizationManager) localizationManagerProvider.get();
    }

    @Override
    public RequestHeaders getRequestHeaders() {
      // The RequestHeaders singleton, passed once to the dashboard handler in the per-activity
      // graph.
      return (RequestHeaders) requestHeadersProvider.get();
    }
  }
}
