package app.injection;

import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import android.app.Activity;
import android.content.SharedPreferences;

import com.galratra.android.models.AppContext_Factory;
import com.galratra.android.models.AppEndpoints;
import com.galratra.android.models.AppEnvironment;
import com.galratra.android.plugins.PaycardPluginFactory;
import com.galratra.android.plugins.QrPluginFactory;
import com.galratra.android.plugins.RESTPluginFactory;
import com.galratra.android.plugins.SMSPluginFactory;
import com.galratra.android.plugins.SettingsStorePluginFactory;
import com.galratra.android.plugins.UIComponentsPluginFactory;
import com.galratra.android.plugins.ExtensionPluginProvider;
import com.galratra.android.plugins.ViewPluginProvider;
import com.galratra.android.plugins.WizardPluginProvider;
import com.galratra.android.plugins.FileManagementPluginProvider;
import com.galratra.android.plugins.FileSelectorHelperProvider;
import com.galratra.android.plugins.MapPluginProvider;
import com.galratra.android.plugins.MemoryStorePluginProvider;
import com.galratra.android.plugins.NFCPluginProvider;
import com.galratra.android.plugins.OCRPluginProvider;
import com.galratra.android.sso.ADPNativeSSOManager;
import com.galratra.android.ui.CordovaViewActivity;
import com.galratra.android.ui.MainActivity_MembersInjector;
import com.galratra.android.ui.MainActivity;
import com.galratra.android.ui.WizardingCordovaViewActivity;
import com.google.gson.Gson;

import javax.crypto.Cipher;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPreferences;

/**
 * Every provider field and Get*Provider class uses Provider with no type arguments, so the compiler
 * can't check that a provider passed to a factory yields the type that factory expects. These
 * warnings are suppressed, and a mismatch only shows up as a ClassCastException when the value is
 * read.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class DaggerAppComponent {
  // Returns a new factory on each call. The factory holds no state, so callers may keep one or ask
  // again.
  public static ActivityInjector.Factory factory() {
    return new ComponentFactory();
  }

  // create builds an entirely new AppComponentImpl, with fresh module objects, for every activity
  // passed in. Nothing created in this graph is shared between two activities except what the
  // parent AppComponent itself returns.
  private static final class ComponentFactory implements ActivityInjector.Factory {
    @Override
    public ActivityInjector create(AppComponent appComponent, Activity cordovaActivity) {
      ta.d_2.b(appComponent);
      ta.d_2.b(cordovaActivity);
      return new AppComponentImpl(
          new com.galratra.android.injection.modules.IoDispatcherModule(),
          new com.galratra.android.sso.SsoModule(),
          new com.galratra.android.rating.RatingSolicitationManagerFactory(),
          new webview.WebViewModule(),
          new wizard.WizardFactory(),
          appComponent,
          cordovaActivity);
    }
  }

  // Per-activity graph. Bindings the parent already owns are reached through the Get*Provider
  // classes below, and the rest are built here from factories and the modules handed in by create.
  private static final class AppComponentImpl implements ActivityInjector {
    private final AppComponentImpl self = this;

    private final AppComponent dependencies;

    private final webview.WebViewModule cordovaModule;

    private final Activity activity;

    private final wizard.WizardFactory hostModule;

    /**
     * These fields can't be final because they are assigned inside the initialize methods, and
     * Java only allows final fields to be assigned in a constructor or initializer. Until the
     * constructor returns, some of them are still null.
     */
    private Provider activityProvider;

    private Provider maffManagerProvider;

    private Provider localizationManagerProvider;

    private Provider networkManagerProvider;

    private Provider sessionManagerProvider;

    private Provider analyticsTrackerProvider;

    private Provider cordovaInterfaceProvider;

    private Provider configXmlParserProvider;

    private Provider pluginEntriesProvider;

    private Provider cordovaPreferencesProvider;

    private Provider documentHelperProvider;

    private Provider offlineCacheProvider;

    private Provider punchManagerProvider;

    private Provider documentsPluginProvider;

    private Provider analyticsManagerProvider;

    private Provider appVersionProvider;

    private Provider appEnvironmentProvider;

    private Provider localStoreProvider;

    private Provider deviceInfoProvider;

    private Provider gsonProvider;

    private Provider appInfoPluginProvider;

    private Provider sessionPluginProvider;

    private Provider unencryptedCacheManagerProvider;

    private Provider cacheHelperProvider;

    private Provider cachePluginProvider;

    private Provider analyticsPluginProvider;

    private Provider outboundSsoManagerProvider;

    private Provider preferenceStoreProvider;

    private Provider companionAppPluginProvider;

    private Provider networkConnectivityManagerProvider;

    private Provider accountStoreProvider;

    private Provider featureManagerProvider;

    private Provider sharedPreferencesProvider;

    private Provider endpointsProvider;

    private Provider remoteConfigProvider;

    private Provider sessionConfigManagerProvider;

    private Provider sessionEncryptedCacheManagerProvider;

    private Provider encryptedCacheManagerProvider;

    private Provider sessionUnencryptedCacheManagerProvider;

    private Provider cacheRepositoryProvider;

    private Provider appContextProvider;

    private Provider appContextPluginProvider;

    private Provider appManagerProvider;

    private Provider devicePluginProvider;

    private Provider notificationRepositoryProvider;

    private Provider extensionPluginProvider;

    private Provider fileManagementPluginProvider;

    private Provider accountPluginProvider;

    private Provider mapPluginProvider;

    private Provider memoryStoreProvider;

    private Provider memoryStorePluginProvider;

    private Provider nfcPluginProvider;

    private Provider ioDispatcherProvider;

    private Provider ocrPluginProvider;

    private Provider paycardPluginProvider;

    private Provider qrPluginProvider;

    private Provider cipherProvider;

    private Provider biometricManagerProvider;

    private Provider restMemoryCacheProvider;

    private Provider welcomeScreenTimingsProvider;

    private Provider restPluginProvider;

    private Provider settingsStorePluginProvider;

    private Provider smsPluginProvider;

    private Provider wizardPluginProvider;

    private Provider pluginListProvider;

    private Provider cordovaWebViewProvider;

    private Provider ratingManagerProvider;

    private Provider flutterToggleStateProvider;

    private Provider dynamicShortcutManagerProvider;

    private Provider fileManagementBridgeProvider;

    private Provider loginHelperProvider;

    private Provider tokenDecoderProvider;

    private Provider biometricHelperProvider;

    private Provider olpMigrationManagerProvider;

    private Provider authHelperProvider;

    private Provider authManagerProvider;

    private Provider flutterPreferencesProvider;

    private Provider fileSelectorHelperProvider;

    private Provider ssoManagerProvider;

    private Provider ingoBaseUrlProvider;

    private Provider ingoManagerProvider;

    private Provider notificationCoordinatorProvider;

    private Provider ocrManagerProvider;

    private Provider smsHelperProvider;

    private Provider networkStatusManagerProvider;

    private Provider nativeDashboardHandlerProvider;

    private Provider sessionDialogManagerProvider;

    private AppComponentImpl(com.galratra.android.injection.modules.IoDispatcherModule ioDispatcherModuleParam,
        com.galratra.android.sso.SsoModule ssoModuleParam,
        com.galratra.android.rating.RatingSolicitationManagerFactory ratingSolicitationManagerFactoryParam,
        webview.WebViewModule cordovaModuleParam, wizard.WizardFactory hostModuleParam,
        AppComponent dependenciesParam, Activity cordovaActivityParam) {

      // These four fields are set before initialize runs because webViewHolder, configXmlParser,
      // cordovaPreferences and the inject methods read the fields rather than the parameters.
      this.dependencies = dependenciesParam;
      this.cordovaModule = cordovaModuleParam;
      this.activity = cordovaActivityParam;
      this.hostModule = hostModuleParam;
      // The four initialize steps must run in this order. Each later step passes fields assigned
      // by earlier ones: pluginListProvider in step 3 reads documentsPluginProvider from step 1,
      // and authManagerProvider in step 4 reads loginHelperProvider from step 3. Java lets an
      // unassigned field be passed, so reordering would hand a factory null with no compile error.
      initialize(ioDispatcherModuleParam, ssoModuleParam, ratingSolicitationManagerFactoryParam, cordovaModuleParam, hostModuleParam, dependenciesParam, cordovaActivityParam);
      initialize2(ioDispatcherModuleParam, ssoModuleParam, ratingSolicitationManagerFactoryParam, cordovaModuleParam, hostModuleParam, dependenciesParam, cordovaActivityParam);
      initialize3(ioDispatcherModuleParam, ssoModuleParam, ratingSolicitationManagerFactoryParam, cordovaModuleParam, hostModuleParam, dependenciesParam, cordovaActivityParam);
      initialize4(ioDispatcherModuleParam, ssoModuleParam, ratingSolicitationManagerFactoryParam, cordovaModuleParam, hostModuleParam, dependenciesParam, cordovaActivityParam);

    }

    /**
     * Reads cordovaWebViewProvider, which is assigned only in initialize3, so this is only valid
     * after the constructor finishes. The inject methods are its only callers.
     */
    private webview.CordovaWebViewManager.WebViewHolder webViewHolder() {
      return webview.WebViewListenerFactory.provideWebViewListener(cordovaModule, cordovaWebViewProvider);
    }

    /**
     * Goes to the factory on every call instead of using configXmlParserProvider, so each injected
     * activity gets its own result from provideConfigXmlParser.
     */
    private ConfigXmlParser configXmlParser() {
      return webview.ConfigXmlParserFactory.provideConfigXmlParser(cordovaModule, activity);
    }

    /**
     * Calls configXmlParser() again rather than reusing a parser, so the preferences injected into
     * an activity come from a parser built for that call.
     */
    private CordovaPreferences cordovaPreferences() {
      return webview.CordovaPreferencesFactory.provideCordovaPreferences(cordovaModule, configXmlParser());
    }

    /**
     * Step 1 sets up the activity-side Cordova pieces and the first plugin providers. Nothing here
     * reads a field assigned in a later step.
     */
    private void initialize(final com.galratra.android.injection.modules.IoDispatcherModule ioDispatcherModuleParam,
        final com.galratra.android.sso.SsoModule ssoModuleParam,
        final com.galratra.android.rating.RatingSolicitationManagerFactory ratingSolicitationManagerFactoryParam,
        final webview.WebViewModule cordovaModuleParam, final wizard.WizardFactory hostModuleParam,
        final AppComponent dependenciesParam, final Activity cordovaActivityParam) {
      // Every factory below that takes activityProvider gets the activity passed to create.
      this.activityProvider = InstanceFactory.create(cordovaActivityParam);
      this.maffManagerProvider = new GetMaffManagerProvider(dependenciesParam);
      this.localizationManagerProvider = new GetLocalizationManagerProvider(dependenciesParam);
      this.networkManagerProvider = new GetNetworkManagerProvider(dependenciesParam);
      this.sessionManagerProvider = new GetSessionManagerProvider(dependenciesParam);
      this.analyticsTrackerProvider = new GetAnalyticsTrackerProvider(dependenciesParam);
      this.cordovaInterfaceProvider = webview.CordovaInterfaceFactory.create(cordovaModuleParam, activityProvider);
      this.configXmlParserProvider = webview.ConfigXmlParserFactory.create(cordovaModuleParam, activityProvider);
      // pluginEntries and cordovaPreferences both read configXmlParserProvider, so it has to be
      // assigned first.
      this.pluginEntriesProvider = webview.PluginEntriesFactory.create(cordovaModuleParam, configXmlParserProvider);
      this.cordovaPreferencesProvider = webview.CordovaPreferencesFactory.create(cordovaModuleParam, configXmlParserProvider);
      this.documentHelperProvider = com.galratra.android.documents.DocumentHelperFactory.create(activityProvider, networkManagerProvider, localizationManagerProvider, analyticsTrackerProvider);
      this.offlineCacheProvider = new GetOfflineCacheProvider(dependenciesParam);
      this.punchManagerProvider = new GetPunchManagerProvider(dependenciesParam);
      this.documentsPluginProvider = com.galratra.android.plugins.DocumentsPluginProvider.create(sessionManagerProvider, localizationManagerProvider, documentHelperProvider, offlineCacheProvider, punchManagerProvider);
      this.analyticsManagerProvider = new GetAnalyticsManagerProvider(dependenciesParam);
      this.appVersionProvider = new GetAppVersionProvider(dependenciesParam);
      this.appEnvironmentProvider = new GetAppEnvironmentProvider(dependenciesParam);
      this.localStoreProvider = new GetLocalStoreProvider(dependenciesParam);
      this.deviceInfoProvider = new GetDeviceInfoProvider(dependenciesParam);
      this.gsonProvider = new GetGsonProvider(dependenciesParam);
      this.appInfoPluginProvider = com.galratra.android.plugins.AppInfoPluginProvider.create(analyticsManagerProvider, appVersionProvider, appEnvironmentProvider, sessionManagerProvider, punchManagerProvider, localStoreProvider, deviceInfoProvider, gsonProvider);
      this.sessionPluginProvider = com.galratra.android.plugins.SessionPluginProvider.create(sessionManagerProvider, localStoreProvider, gsonProvider);
      this.unencryptedCacheManagerProvider = new GetUnencryptedCacheManagerProvider(dependenciesParam);
      // cacheHelperProvider is reused in initialize4 by the native dashboard handler.
      this.cacheHelperProvider = com.galratra.android.cache.CacheHelperFactory.create(offlineCacheProvider, unencryptedCacheManagerProvider);
      this.cachePluginProvider = com.galratra.android.plugins.CachePluginProvider.create(cacheHelperProvider);
    }

    /**
     * Step 2 relies on analyticsManagerProvider, localStoreProvider, gsonProvider,
     * offlineCacheProvider and unencryptedCacheManagerProvider from step 1.
     */
    private void initialize2(final com.galratra.android.injection.modules.IoDispatcherModule ioDispatcherModuleParam,
        final com.galratra.android.sso.SsoModule ssoModuleParam,
        final com.galratra.android.rating.RatingSolicitationManagerFactory ratingSolicitationManagerFactoryParam,
        final webview.WebViewModule cordovaModuleParam, final wizard.WizardFactory hostModuleParam,
        final AppComponent dependenciesParam, final Activity cordovaActivityParam) {
      this.analyticsPluginProvider = com.galratra.android.plugins.AnalyticsPluginProvider.create(analyticsManagerProvider);
      this.outboundSsoManagerProvider = new GetOutboundSsoManagerProvider(dependenciesParam);
      this.preferenceStoreProvider = settings.PreferenceStoreFactory.create(localStoreProvider);
      this.companionAppPluginProvider = com.galratra.android.plugins.CompanionAppPluginProvider.create(outboundSsoManagerProvider, analyticsManagerProvider, localizationManagerProvider, sessionManagerProvider, gsonProvider, preferenceStoreProvider);
      this.networkConnectivityManagerProvider = new GetNetworkConnectivityManagerProvider(dependenciesParam);
      this.accountStoreProvider = new GetAccountStoreProvider(dependenciesParam);
      this.featureManagerProvider = new GetFeatureManagerProvider(dependenciesParam);
      this.sharedPreferencesProvider = new GetSharedPreferencesProvider(dependenciesParam);
      this.endpointsProvider = new GetEndpointsProvider(dependenciesParam);
      this.remoteConfigProvider = new GetRemoteConfigProvider(dependenciesParam);
      this.sessionConfigManagerProvider = new GetSessionConfigManagerProvider(dependenciesParam);
      this.sessionEncryptedCacheManagerProvider = new GetSessionEncryptedCacheManagerProvider(dependenciesParam);
      this.encryptedCacheManagerProvider = new GetEncryptedCacheManagerProvider(dependenciesParam);
      this.sessionUnencryptedCacheManagerProvider = new GetSessionUnencryptedCacheManagerProvider(dependenciesParam);
      this.cacheRepositoryProvider = com.galratra.android.cache.CacheRepositoryFactory.create(offlineCacheProvider, sessionEncryptedCacheManagerProvider, unencryptedCacheManagerProvider, encryptedCacheManagerProvider, sessionUnencryptedCacheManagerProvider, networkManagerProvider, gsonProvider);
      // endpointsProvider fills two parameter positions here, so both receive whatever the parent
      // returns from getEndpoints(). Swapping either for another provider would still compile
      // because the fields are raw.
      this.appContextProvider = AppContext_Factory.create(activityProvider, sessionManagerProvider, localizationManagerProvider, networkConnectivityManagerProvider, accountStoreProvider, punchManagerProvider, featureManagerProvider, gsonProvider, appVersionProvider, sharedPreferencesProvider, endpointsProvider, remoteConfigProvider, sessionConfigManagerProvider, cacheRepositoryProvider, preferenceStoreProvider, appEnvironmentProvider, endpointsProvider);
      this.appContextPluginProvider = com.galratra.android.plugins.AppContextPluginProvider.create(localizationManagerProvider, appContextProvider, sessionManagerProvider, gsonProvider);
      this.appManagerProvider = new GetAppManagerProvider(dependenciesParam);
      this.devicePluginProvider = com.galratra.android.plugins.DevicePluginProvider.create(networkConnectivityManagerProvider, appContextProvider, appManagerProvider, gsonProvider);
      this.notificationRepositoryProvider = new GetNotificationRepositoryProvider(dependenciesParam);
      this.extensionPluginProvider = ExtensionPluginProvider.create(sessionManagerProvider, notificationRepositoryProvider);
      this.fileManagementPluginProvider = FileManagementPluginProvider.create(networkManagerProvider, sessionManagerProvider, analyticsTrackerProvider, localizationManagerProvider, gsonProvider);
      this.accountPluginProvider = com.galratra.android.plugins.AccountPluginProvider.create(accountStoreProvider, localizationManagerProvider, sessionManagerProvider, networkManagerProvider, featureManagerProvider);
      this.mapPluginProvider = MapPluginProvider.create(analyticsManagerProvider, gsonProvider, accountStoreProvider, localStoreProvider);
      // memoryStoreProvider is set here because step 3 opens with the plugin that needs it, and
      // step 4 hands it to the native dashboard handler.
      this.memoryStoreProvider = new GetMemoryStoreProvider(dependenciesParam);
    }

    /**
     * Step 3 finishes the plugins, assembles the plugin list and the web view, then builds the
     * first auth pieces.
     */
    private void initialize3(final com.galratra.android.injection.modules.IoDispatcherModule ioDispatcherModuleParam,
        final com.galratra.android.sso.SsoModule ssoModuleParam,
        final com.galratra.android.rating.RatingSolicitationManagerFactory ratingSolicitationManagerFactoryParam,
        final webview.WebViewModule cordovaModuleParam, final wizard.WizardFactory hostModuleParam,
        final AppComponent dependenciesParam, final Activity cordovaActivityParam) {
      this.memoryStorePluginProvider = MemoryStorePluginProvider.create(memoryStoreProvider);
      this.nfcPluginProvider = NFCPluginProvider.create(analyticsManagerProvider);
      // ioDispatcherProvider must be set before ocrPluginProvider on the next line, and before
      // ocrManagerProvider and nativeDashboardHandlerProvider in step 4.
      this.ioDispatcherProvider = DoubleCheck.provider(com.galratra.android.injection.modules.IoDispatcherFactory.create(ioDispatcherModuleParam));
      this.ocrPluginProvider = OCRPluginProvider.create(analyticsTrackerProvider, networkManagerProvider, sessionManagerProvider, localizationManagerProvider, gsonProvider, ioDispatcherProvider);
      this.paycardPluginProvider = PaycardPluginFactory.create(analyticsTrackerProvider);
      this.qrPluginProvider = QrPluginFactory.create(analyticsManagerProvider);
      this.cipherProvider = new GetCipherProvider(dependenciesParam);
      this.biometricManagerProvider = new GetBiometricManagerProvider(dependenciesParam);
      this.restMemoryCacheProvider = new GetRestMemoryCacheProvider(dependenciesParam);
      this.welcomeScreenTimingsProvider = welcome.WelcomeScreenTimingsFactory.create(analyticsManagerProvider, localStoreProvider);
      this.restPluginProvider = RESTPluginFactory.create(gsonProvider, sessionManagerProvider, analyticsManagerProvider, analyticsTrackerProvider, networkManagerProvider, cipherProvider, localizationManagerProvider, biometricManagerProvider, restMemoryCacheProvider, welcomeScreenTimingsProvider);
      this.settingsStorePluginProvider = SettingsStorePluginFactory.create(sessionManagerProvider);
      this.smsPluginProvider = SMSPluginFactory.create(analyticsTrackerProvider);
      this.wizardPluginProvider = WizardPluginProvider.create(analyticsTrackerProvider);
      // Needs every plugin provider from steps 1 to 3 to be assigned already. The UIComponents and
      // View plugins take no dependencies, so their factories are called inline instead of being
      // held in fields.
      this.pluginListProvider = webview.PluginListFactory.create(cordovaModuleParam, documentsPluginProvider, appInfoPluginProvider, sessionPluginProvider, cachePluginProvider, analyticsPluginProvider, companionAppPluginProvider, appContextPluginProvider, devicePluginProvider, extensionPluginProvider, fileManagementPluginProvider, accountPluginProvider, mapPluginProvider, memoryStorePluginProvider, nfcPluginProvider, ocrPluginProvider, paycardPluginProvider, qrPluginProvider, restPluginProvider, settingsStorePluginProvider, smsPluginProvider, UIComponentsPluginFactory.create(), ViewPluginProvider.create(), wizardPluginProvider);
      // Assigned after pluginListProvider because it takes it, and webViewHolder() reads this
      // field.
      this.cordovaWebViewProvider = webview.CordovaWebViewFactory.create(cordovaModuleParam, activityProvider, maffManagerProvider, localizationManagerProvider, networkManagerProvider, sessionManagerProvider, analyticsTrackerProvider, cordovaInterfaceProvider, pluginEntriesProvider, cordovaPreferencesProvider, pluginListProvider, localStoreProvider);
      this.ratingManagerProvider = DoubleCheck.provider(com.galratra.android.rating.RatingManagerProvider_Factory.create(ratingSolicitationManagerFactoryParam, activityProvider, localizationManagerProvider, analyticsManagerProvider, localStoreProvider, sessionManagerProvider));
      this.flutterToggleStateProvider = new GetFlutterToggleStateProvider(dependenciesParam);
      this.dynamicShortcutManagerProvider = new GetDynamicShortcutManagerProvider(dependenciesParam);
      this.fileManagementBridgeProvider = new GetFileManagementBridgeProvider(dependenciesParam);
      this.loginHelperProvider = login.LoginHelperFactory.create(activityProvider, networkManagerProvider, featureManagerProvider, gsonProvider);
      this.tokenDecoderProvider = new GetTokenDecoderProvider(dependenciesParam);
      this.biometricHelperProvider = com.galratra.android.biometric.BiometricHelperFactory.create(analyticsManagerProvider);
      this.olpMigrationManagerProvider = new GetOlpMigrationManagerProvider(dependenciesParam);
      this.authHelperProvider = DoubleCheck.provider(com.galratra.android.auth.AuthHelperFactory.create(activityProvider, analyticsManagerProvider, networkManagerProvider, localStoreProvider, olpMigrationManagerProvider));
    }

    /**
     * Step 4 covers the auth, SSO and dashboard graph, and the order inside it matters.
     * authManagerProvider feeds ssoManagerProvider and nativeDashboardHandlerProvider, and
     * nativeDashboardHandlerProvider feeds sessionDialogManagerProvider, which is why that one
     * comes last.
     */
    private void initialize4(final com.galratra.android.injection.modules.IoDispatcherModule ioDispatcherModuleParam,
        final com.galratra.android.sso.SsoModule ssoModuleParam,
        final com.galratra.android.rating.RatingSolicitationManagerFactory ratingSolicitationManagerFactoryParam,
        final webview.WebViewModule cordovaModuleParam, final wizard.WizardFactory hostModuleParam,
        final AppComponent dependenciesParam, final Activity cordovaActivityParam) {
      this.authManagerProvider = DoubleCheck.provider(com.galratra.android.auth.AuthManagerFactory.create(activityProvider, sessionManagerProvider, maffManagerProvider, networkManagerProvider, localizationManagerProvider, loginHelperProvider, punchManagerProvider, dynamicShortcutManagerProvider, biometricManagerProvider, offlineCacheProvider, sessionEncryptedCacheManagerProvider, unencryptedCacheManagerProvider, encryptedCacheManagerProvider, sessionUnencryptedCacheManagerProvider, tokenDecoderProvider, gsonProvider, localStoreProvider, analyticsManagerProvider, biometricHelperProvider, welcomeScreenTimingsProvider, cipherProvider, olpMigrationManagerProvider, sharedPreferencesProvider, appContextProvider, authHelperProvider, remoteConfigProvider, endpointsProvider));
      this.flutterPreferencesProvider = DoubleCheck.provider(com.galratra.android.flutter.FlutterPreferencesFactory.create(featureManagerProvider));
      // HttpClientFactory.create() is called here and again for the native dashboard handler. Each
      // call produces its own argument rather than using a shared field.
      this.fileSelectorHelperProvider = FileSelectorHelperProvider.create(networkManagerProvider, sessionManagerProvider, analyticsTrackerProvider, localizationManagerProvider, gsonProvider, com.galratra.android.networking.HttpClientFactory.create());
      this.ssoManagerProvider = DoubleCheck.provider(com.galratra.android.sso.SsoManagerFactory.create(ssoModuleParam, activityProvider, appVersionProvider, sessionManagerProvider, networkManagerProvider, biometricManagerProvider, localizationManagerProvider, analyticsManagerProvider, analyticsTrackerProvider, localStoreProvider, gsonProvider, sharedPreferencesProvider, authManagerProvider, olpMigrationManagerProvider, sessionConfigManagerProvider));
      // ingoBaseUrlProvider and appVersionProvider both yield String, and with raw providers only
      // the field name keeps them apart.
      this.ingoBaseUrlProvider = new GetIngoBaseUrlProvider(dependenciesParam);
      this.ingoManagerProvider = DoubleCheck.provider(ingo.IngoManager_Factory.create(activityProvider, analyticsTrackerProvider, localStoreProvider, ingoBaseUrlProvider));
      this.notificationCoordinatorProvider = new GetNotificationCoordinatorProvider(dependenciesParam);
      this.ocrManagerProvider = com.galratra.android.ocr.OcrManagerFactory.create(activityProvider, networkManagerProvider, localizationManagerProvider, sessionManagerProvider, ioDispatcherProvider, gsonProvider);
      this.smsHelperProvider = sms.SmsHelperFactory.create(activityProvider);
      this.networkStatusManagerProvider = new GetNetworkStatusManagerProvider(dependenciesParam);
      this.nativeDashboardHandlerProvider = DoubleCheck.provider(com.galratra.android.flutter.NativeDashboardHandlerFactory.create(ioDispatcherProvider, activityProvider, flutterToggleStateProvider, networkManagerProvider, sessionEncryptedCacheManagerProvider, appContextProvider, localizationManagerProvider, dynamicShortcutManagerProvider, fileManagementBridgeProvider, sessionManagerProvider, notificationRepositoryProvider, gsonProvider, analyticsManagerProvider, analyticsTrackerProvider, outboundSsoManagerProvider, authManagerProvider, cacheHelperProvider, biometricManagerProvider, ratingManagerProvider, flutterPreferencesProvider, cipherProvider, localStoreProvider, fileSelectorHelperProvider, ssoManagerProvider, sharedPreferencesProvider, documentHelperProvider, com.galratra.android.networking.HttpClientFactory.create(), olpMigrationManagerProvider, remoteConfigProvider, ingoManagerProvider, notificationCoordinatorProvider, ocrManagerProvider, smsHelperProvider, memoryStoreProvider, accountStoreProvider, authHelperProvider, preferenceStoreProvider, networkStatusManagerProvider, deviceInfoProvider));
      this.sessionDialogManagerProvider = DoubleCheck.provider(dialog.SessionDialogManagerTypeProvider_Factory.create(nativeDashboardHandlerProvider, activityProvider));
    }

    /**
     * Fills the BaseActivity members first, then the CordovaViewActivity members. The parent
     * getters don't match the member names: getReportService gives LocalizationManager,
     * getRetryPolicy gives NetworkManager, getDatabase gives AnalyticsTracker, getLocalStore gives
     * SplitSharedPreferences and getAppState gives FeatureManager. The cast to the member type is
     * what binds each one, and a different type from the parent fails here with
     * ClassCastException.
     */
    private CordovaViewActivity injectCordovaViewActivity2(CordovaViewActivity instance) {
      com.galratra.android.ui.BaseActivity_MembersInjector.injectLocalizationManager(instance, (app.localization.LocalizationManager) ta.d_2.d(dependencies.getReportService()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectSessionManager(instance, (com.galratra.android.session.SessionManager) ta.d_2.d(dependencies.getSessionManager()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectTelemetry(instance, (app.analytics.AnalyticsManager) ta.d_2.d(dependencies.getTelemetry()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectAnalyticsTracker(instance, (analytics2.AnalyticsTracker) ta.d_2.d(dependencies.getDatabase()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectNetworkManager(instance, (com.galratra.android.networking.NetworkManager) ta.d_2.d(dependencies.getRetryPolicy()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectSharedPreferences(instance, (app.prefs.SplitSharedPreferences) ta.d_2.d(dependencies.getLocalStore()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectFeatureManager(instance, (com.galratra.android.FeatureManager) ta.d_2.d(dependencies.getAppState()));
      com.galratra.android.ui.CordovaViewActivity_MembersInjector.injectCordovaPreferences(instance, cordovaPreferences());
      com.galratra.android.ui.CordovaViewActivity_MembersInjector.injectMaffManager(instance, (com.galratra.android.maffmanager.MaffManager) ta.d_2.d(dependencies.getMaffManager()));
      // Must not run before the constructor returns, because webViewHolder() depends on
      // cordovaWebViewProvider.
      com.galratra.android.ui.CordovaViewActivity_MembersInjector.injectWebViewHolder(instance, webViewHolder());
      return instance;
    }

    /**
     * Injects the same base and Cordova members as injectCordovaViewActivity2, then MainActivity's
     * own members.
     */
    private MainActivity injectCustomMainActivity2(MainActivity instance) {
      com.galratra.android.ui.BaseActivity_MembersInjector.injectLocalizationManager(instance, (app.localization.LocalizationManager) ta.d_2.d(dependencies.getReportService()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectSessionManager(instance, (com.galratra.android.session.SessionManager) ta.d_2.d(dependencies.getSessionManager()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectTelemetry(instance, (app.analytics.AnalyticsManager) ta.d_2.d(dependencies.getTelemetry()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectAnalyticsTracker(instance, (analytics2.AnalyticsTracker) ta.d_2.d(dependencies.getDatabase()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectNetworkManager(instance, (com.galratra.android.networking.NetworkManager) ta.d_2.d(dependencies.getRetryPolicy()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectSharedPreferences(instance, (app.prefs.SplitSharedPreferences) ta.d_2.d(dependencies.getLocalStore()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectFeatureManager(instance, (com.galratra.android.FeatureManager) ta.d_2.d(dependencies.getAppState()));
      com.galratra.android.ui.CordovaViewActivity_MembersInjector.injectCordovaPreferences(instance, cordovaPreferences());
      com.galratra.android.ui.CordovaViewActivity_MembersInjector.injectMaffManager(instance, (com.galratra.android.maffmanager.MaffManager) ta.d_2.d(dependencies.getMaffManager()));
      com.galratra.android.ui.CordovaViewActivity_MembersInjector.injectWebViewHolder(instance, webViewHolder());
      // getImageCache() supplies the DynamicShortcutManager; the getter name doesn't match the
      // type.
      MainActivity_MembersInjector.injectDynamicShortcuts(instance, (app.shortcut.DynamicShortcutManager) ta.d_2.d(dependencies.getImageCache()));
      MainActivity_MembersInjector.injectPunchManager(instance, (com.galratra.android.selrator.PunchManager) ta.d_2.d(dependencies.getSelraTor()));
      MainActivity_MembersInjector.injectNetworkConnectivity(instance, (com.galratra.android.networking.NetworkConnectivityManager) ta.d_2.d(dependencies.getConnectivityChecker()));
      MainActivity_MembersInjector.injectRatingManager(instance, (com.galratra.android.rating.ActivityRatingSolicitationManager) ratingManagerProvider.get());
      // This is separate from the BaseActivity shared preferences above. This one is the plain
      // Android SharedPreferences from getSharedPreferences(), while that one is the
      // SplitSharedPreferences from getLocalStore().
      MainActivity_MembersInjector.injectSharedPreferences(instance, (SharedPreferences) ta.d_2.d(dependencies.getSharedPreferences()));
      MainActivity_MembersInjector.injectNotificationRepository(instance, (com.galratra.android.notificationcenter.NotificationRepository) ta.d_2.d(dependencies.getNotificationCenter()));
      // Passes the provider itself, not an instance. MainActivity therefore reaches the outbound
      // SSO manager through the parent's getOutboundSsoManager() each time it calls get().
      MainActivity_MembersInjector.injectOutboundSso(instance, outboundSsoManagerProvider);
      MainActivity_MembersInjector.injectGson(instance, (Gson) ta.d_2.d(dependencies.getGson()));
      // A new WelcomeScreenTimings is built here, separate from the one that
      // welcomeScreenTimingsProvider supplies to the REST plugin and the auth manager.
      MainActivity_MembersInjector.injectWelcomeScreenTimings(instance, welcomeScreenTimings());
      MainActivity_MembersInjector.injectNativeDashboardHandler(instance, (com.galratra.android.flutter.NativeDashboardHandler) nativeDashboardHandlerProvider.get());
      MainActivity_MembersInjector.injectOlpMigrationManager(instance, (app.aim.OlpMigrationManager) ta.d_2.d(dependencies.getSyncManager()));
      MainActivity_MembersInjector.injectSsoManager(instance, (ADPNativeSSOManager) ssoManagerProvider.get());
      MainActivity_MembersInjector.injectAuthManager(instance, (com.galratra.android.auth.AuthManager) authManagerProvider.get());
      MainActivity_MembersInjector.injectWebSocketManager(instance, (com.galratra.android.networking.websocket.WebSocketManager) ta.d_2.d(dependencies.getWebSocketClient()));
      MainActivity_MembersInjector.injectIngoManager(instance, (ingo.IngoManagerType) ingoManagerProvider.get());
      MainActivity_MembersInjector.injectNotificationCoordinator(instance, (com.galratra.android.push.NotificationCoordinatorType) ta.d_2.d(dependencies.getNotificationCoordinator()));
      MainActivity_MembersInjector.injectDialogManager(instance, (app.dialog.SessionDialogManager) sessionDialogManagerProvider.get());
      // This has the same source as the BaseActivity analytics tracker above, since both read
      // getDatabase().
      MainActivity_MembersInjector.injectAnalyticsTracker(instance, (analytics2.AnalyticsTracker) ta.d_2.d(dependencies.getDatabase()));
      MainActivity_MembersInjector.injectRemoteConfig(instance, (com.galratra.android.remoteconfig.RemoteConfigManager) ta.d_2.d(dependencies.getRemoteConfig()));
      // A new NetworkObjectCache is built per injection; see networkObjectCache().
      MainActivity_MembersInjector.injectNetworkObjectCache(instance, networkObjectCache());
      MainActivity_MembersInjector.injectDataStore(instance, (app.dranenia.DataStore) ta.d_2.d(dependencies.getDataStore()));
      return instance;
    }

    /**
     * Injects the base and Cordova members as for the other activities, then the wizard members.
     * hostModule is used only here.
     */
    private WizardingCordovaViewActivity injectWizardingCordovaViewActivity2(
        WizardingCordovaViewActivity instance) {
      com.galratra.android.ui.BaseActivity_MembersInjector.injectLocalizationManager(instance, (app.localization.LocalizationManager) ta.d_2.d(dependencies.getReportService()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectSessionManager(instance, (com.galratra.android.session.SessionManager) ta.d_2.d(dependencies.getSessionManager()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectTelemetry(instance, (app.analytics.AnalyticsManager) ta.d_2.d(dependencies.getTelemetry()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectAnalyticsTracker(instance, (analytics2.AnalyticsTracker) ta.d_2.d(dependencies.getDatabase()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectNetworkManager(instance, (com.galratra.android.networking.NetworkManager) ta.d_2.d(dependencies.getRetryPolicy()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectSharedPreferences(instance, (app.prefs.SplitSharedPreferences) ta.d_2.d(dependencies.getLocalStore()));
      com.galratra.android.ui.BaseActivity_MembersInjector.injectFeatureManager(instance, (com.galratra.android.FeatureManager) ta.d_2.d(dependencies.getAppState()));
      com.galratra.android.ui.CordovaViewActivity_MembersInjector.injectCordovaPreferences(instance, cordovaPreferences());
      com.galratra.android.ui.CordovaViewActivity_MembersInjector.injectMaffManager(instance, (com.galratra.android.maffmanager.MaffManager) ta.d_2.d(dependencies.getMaffManager()));
      com.galratra.android.ui.CordovaViewActivity_MembersInjector.injectWebViewHolder(instance, webViewHolder());
      // Same source as the BaseActivity shared preferences: getLocalStore().
      com.galratra.android.ui.WizardingCordovaViewActivity_MembersInjector.injectSharedPreferences(instance, (app.prefs.SplitSharedPreferences) ta.d_2.d(dependencies.getLocalStore()));
      com.galratra.android.ui.WizardingCordovaViewActivity_MembersInjector.injectWizardProvider(instance, wizard.WizardProviderFactory.wizardProviderType(hostModule));
      return instance;
    }

    /**
     * Builds a new instance on every call from the parent's cache managers, network manager and
     * Gson. The argument order is offline, session-encrypted (getPageCache), unencrypted
     * (getCacheProvider), encrypted, session-unencrypted (getCacheStore), network manager, then
     * Gson. The getter names don't reveal the types, so the casts record the mapping.
     */
    private com.galratra.android.cache.NetworkObjectCache networkObjectCache() {
      return new com.galratra.android.cache.NetworkObjectCache((com.galratra.android.cache.OfflineCache) ta.d_2.d(dependencies.getOfflineCache()),
          (com.galratra.android.cache.SessionEncryptedCacheManager) ta.d_2.d(dependencies.getPageCache()),
          (com.galratra.android.cache.UnencryptedCacheManager) ta.d_2.d(dependencies.getCacheProvider()),
          (com.galratra.android.cache.EncryptedCacheManager) ta.d_2.d(dependencies.getEncryptedCacheManager()),
          (com.galratra.android.cache.SessionUnencryptedCacheManager) ta.d_2.d(dependencies.getCacheStore()),
          (com.galratra.android.networking.NetworkManager) ta.d_2.d(dependencies.getRetryPolicy()), (Gson) ta.d_2.d(dependencies.getGson()));
    }

    /**
     * Also builds a new instance per call, from the parent's AnalyticsManager (getTelemetry) and
     * SplitSharedPreferences (getLocalStore).
     */
    private welcome.WelcomeScreenTimings welcomeScreenTimings() {
      return new welcome.WelcomeScreenTimings((app.analytics.AnalyticsManager) ta.d_2.d(dependencies.getTelemetry()), (app.prefs.SplitSharedPreferences) ta.d_2.d(dependencies.getLocalStore()));
    }

    /**
     * The three public inject methods only delegate. The *2 helpers return the instance, but these
     * callers ignore it.
     */
    @Override
    public void injectWizardingCordovaViewActivity(
        WizardingCordovaViewActivity wizardingCordovaViewActivity) {
      injectWizardingCordovaViewActivity2(wizardingCordovaViewActivity);
    }

    @Override
    public void injectCordovaViewActivity(CordovaViewActivity cordovaViewActivity) {
      injectCordovaViewActivity2(cordovaViewActivity);
    }

    @Override
    public void injectCustomMainActivity(MainActivity mainActivity) {
      injectCustomMainActivity2(mainActivity);
    }

    // Providers below delegate to bindings exposed by the parent component.

    private static final class GetMaffManagerProvider implements Provider {
      /**
       * Holds only the parent reference, and get() asks the parent again on every call; nothing is
       * cached in this class. The same holds for every Get*Provider below.
       */
      private final AppComponent appComponent;

      GetMaffManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.maffmanager.MaffManager get() {
        return (com.galratra.android.maffmanager.MaffManager) ta.d_2.d(appComponent.getMaffManager());
      }
    }

    private static final class GetLocalizationManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetLocalizationManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public app.localization.LocalizationManager get() {
        // getReportService() is the source of the LocalizationManager.
        return (app.localization.LocalizationManager) ta.d_2.d(appComponent.getReportService());
      }
    }

    private static final class GetNetworkManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetNetworkManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.networking.NetworkManager get() {
        return (com.galratra.android.networking.NetworkManager) ta.d_2.d(appComponent.getRetryPolicy());
      }
    }

    private static final class GetSessionManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetSessionManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.session.SessionManager get() {
        return (com.galratra.android.session.SessionManager) ta.d_2.d(appComponent.getSessionManager());
      }
    }

    private static final class GetAnalyticsTrackerProvider implements Provider {
      private final AppComponent appComponent;

      GetAnalyticsTrackerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public analytics2.AnalyticsTracker get() {
        return (analytics2.AnalyticsTracker) ta.d_2.d(appComponent.getDatabase());
      }
    }

    private static final class GetOfflineCacheProvider implements Provider {
      private final AppComponent appComponent;

      GetOfflineCacheProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.cache.OfflineCache get() {
        return (com.galratra.android.cache.OfflineCache) ta.d_2.d(appComponent.getOfflineCache());
      }
    }

    private static final class GetPunchManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetPunchManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.selrator.PunchManager get() {
        return (com.galratra.android.selrator.PunchManager) ta.d_2.d(appComponent.getSelraTor());
      }
    }

    private static final class GetAnalyticsManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetAnalyticsManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public app.analytics.AnalyticsManager get() {
        return (app.analytics.AnalyticsManager) ta.d_2.d(appComponent.getTelemetry());
      }
    }

    private static final class GetAppVersionProvider implements Provider {
      private final AppComponent appComponent;

      GetAppVersionProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public String get() {
        return (String) ta.d_2.d(appComponent.getAppVersion());
      }
    }

    private static final class GetAppEnvironmentProvider implements Provider {
      private final AppComponent appComponent;

      GetAppEnvironmentProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public AppEnvironment get() {
        return (AppEnvironment) ta.d_2.d(appComponent.getAppEnvironment());
      }
    }

    private static final class GetLocalStoreProvider implements Provider {
      private final AppComponent appComponent;

      GetLocalStoreProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public app.prefs.SplitSharedPreferences get() {
        return (app.prefs.SplitSharedPreferences) ta.d_2.d(appComponent.getLocalStore());
      }
    }

    private static final class GetDeviceInfoProvider implements Provider {
      private final AppComponent appComponent;

      GetDeviceInfoProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public device.DeviceInfo get() {
        return (device.DeviceInfo) ta.d_2.d(appComponent.getDeviceInfo());
      }
    }

    private static final class GetGsonProvider implements Provider {
      private final AppComponent appComponent;

      GetGsonProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Gson get() {
        return (Gson) ta.d_2.d(appComponent.getGson());
      }
    }

    private static final class GetUnencryptedCacheManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetUnencryptedCacheManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.cache.UnencryptedCacheManager get() {
        return (com.galratra.android.cache.UnencryptedCacheManager) ta.d_2.d(appComponent.getCacheProvider());
      }
    }

    private static final class GetOutboundSsoManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetOutboundSsoManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.sso.OutboundSsoManager get() {
        return (com.galratra.android.sso.OutboundSsoManager) ta.d_2.d(appComponent.getOutboundSsoManager());
      }
    }

    private static final class GetNetworkConnectivityManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetNetworkConnectivityManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.networking.NetworkConnectivityManager get() {
        return (com.galratra.android.networking.NetworkConnectivityManager) ta.d_2.d(appComponent.getConnectivityChecker());
      }
    }

    private static final class GetAccountStoreProvider implements Provider {
      private final AppComponent appComponent;

      GetAccountStoreProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public account.AccountStore get() {
        return (account.AccountStore) ta.d_2.d(appComponent.getAccountStore());
      }
    }

    private static final class GetSharedPreferencesProvider implements Provider {
      private final AppComponent appComponent;

      GetSharedPreferencesProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public SharedPreferences get() {
        return (SharedPreferences) ta.d_2.d(appComponent.getSharedPreferences());
      }
    }

    private static final class GetFeatureManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetFeatureManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.FeatureManager get() {
        return (com.galratra.android.FeatureManager) ta.d_2.d(appComponent.getAppState());
      }
    }

    private static final class GetEndpointsProvider implements Provider {
      private final AppComponent appComponent;

      GetEndpointsProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public AppEndpoints get() {
        return (AppEndpoints) ta.d_2.d(appComponent.getEndpoints());
      }
    }

    private static final class GetRemoteConfigProvider implements Provider {
      private final AppComponent appComponent;

      GetRemoteConfigProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.remoteconfig.RemoteConfigManager get() {
        return (com.galratra.android.remoteconfig.RemoteConfigManager) ta.d_2.d(appComponent.getRemoteConfig());
      }
    }

    private static final class GetSessionConfigManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetSessionConfigManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.session.SessionConfigManager get() {
        // getSession() yields a SessionConfigManager.
        return (com.galratra.android.session.SessionConfigManager) ta.d_2.d(appComponent.getSession());
      }
    }

    private static final class GetSessionEncryptedCacheManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetSessionEncryptedCacheManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.cache.SessionEncryptedCacheManager get() {
        return (com.galratra.android.cache.SessionEncryptedCacheManager) ta.d_2.d(appComponent.getPageCache());
      }
    }

    private static final class GetEncryptedCacheManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetEncryptedCacheManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.cache.EncryptedCacheManager get() {
        return (com.galratra.android.cache.EncryptedCacheManager) ta.d_2.d(appComponent.getEncryptedCacheManager());
      }
    }

    private static final class GetSessionUnencryptedCacheManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetSessionUnencryptedCacheManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.cache.SessionUnencryptedCacheManager get() {
        return (com.galratra.android.cache.SessionUnencryptedCacheManager) ta.d_2.d(appComponent.getCacheStore());
      }
    }

    private static final class GetAppManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetAppManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.AdpLifecycleHandler get() {
        return (com.galratra.android.AdpLifecycleHandler) ta.d_2.d(appComponent.getAppManager());
      }
    }

    private static final class GetNotificationRepositoryProvider implements Provider {
      private final AppComponent appComponent;

      GetNotificationRepositoryProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.notificationcenter.NotificationRepository get() {
        return (com.galratra.android.notificationcenter.NotificationRepository) ta.d_2.d(appComponent.getNotificationCenter());
      }
    }

    private static final class GetMemoryStoreProvider implements Provider {
      private final AppComponent appComponent;

      GetMemoryStoreProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public memory.MemoryStore get() {
        return (memory.MemoryStore) ta.d_2.d(appComponent.getMemoryStore());
      }
    }

    private static final class GetCipherProvider implements Provider {
      private final AppComponent appComponent;

      GetCipherProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Cipher get() {
        return (Cipher) ta.d_2.d(appComponent.getCipher());
      }
    }

    private static final class GetBiometricManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetBiometricManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.biometric.BiometricManager get() {
        return (com.galratra.android.biometric.BiometricManager) ta.d_2.d(appComponent.getBiometricManager());
      }
    }

    private static final class GetRestMemoryCacheProvider implements Provider {
      private final AppComponent appComponent;

      GetRestMemoryCacheProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public app.memcache.RestMemoryCache get() {
        return (app.memcache.RestMemoryCache) ta.d_2.d(appComponent.getRestMemoryCache());
      }
    }

    private static final class GetFlutterToggleStateProvider implements Provider {
      private final AppComponent appComponent;

      GetFlutterToggleStateProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.flutter.FlutterToggleState get() {
        return (com.galratra.android.flutter.FlutterToggleState) ta.d_2.d(appComponent.getFlutterToggleState());
      }
    }

    private static final class GetDynamicShortcutManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetDynamicShortcutManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public app.shortcut.DynamicShortcutManager get() {
        return (app.shortcut.DynamicShortcutManager) ta.d_2.d(appComponent.getImageCache());
      }
    }

    private static final class GetFileManagementBridgeProvider implements Provider {
      private final AppComponent appComponent;

      GetFileManagementBridgeProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.flutter.filemanagement.FileManagementBridge get() {
        // getDownloadFile() yields the FileManagementBridge.
        return (com.galratra.android.flutter.filemanagement.FileManagementBridge) ta.d_2.d(appComponent.getDownloadFile());
      }
    }

    private static final class GetTokenDecoderProvider implements Provider {
      private final AppComponent appComponent;

      GetTokenDecoderProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public token.TokenDecoder get() {
        return (token.TokenDecoder) ta.d_2.d(appComponent.getTokenDecoder());
      }
    }

    private static final class GetOlpMigrationManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetOlpMigrationManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public app.aim.OlpMigrationManager get() {
        // getSyncManager() yields the OlpMigrationManager, the same source MainActivity's
        // injectOlpMigrationManager reads.
        return (app.aim.OlpMigrationManager) ta.d_2.d(appComponent.getSyncManager());
      }
    }

    private static final class GetIngoBaseUrlProvider implements Provider {
      private final AppComponent appComponent;

      GetIngoBaseUrlProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public String get() {
        return (String) ta.d_2.d(appComponent.getIngoBaseUrl());
      }
    }

    private static final class GetNotificationCoordinatorProvider implements Provider {
      private final AppComponent appComponent;

      GetNotificationCoordinatorProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.push.NotificationCoordinatorType get() {
        return (com.galratra.android.push.NotificationCoordinatorType) ta.d_2.d(appComponent.getNotificationCoordinator());
      }
    }

    private static final class GetNetworkStatusManagerProvider implements Provider {
      private final AppComponent appComponent;

      GetNetworkStatusManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public com.galratra.android.networking.NetworkStatusManager get() {
        return (com.galratra.android.networking.NetworkStatusManager) ta.d_2.d(appComponent.getNetworkStatusManager());
      }
    }
  }
}
