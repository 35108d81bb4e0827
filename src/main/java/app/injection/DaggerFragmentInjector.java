/*
 * Builds per-activity dependency graphs that fill Cordova view, QR scanner and bottom-sheet
 * fragments, and a Cordova activity, from an application-wide AppComponent. The factory from
 * newFactory checks its two arguments and constructs an ActivityComponent. Its constructor stores
 * the web-view module, the activity and the app component, then wires provider fields in
 * initialize. The fill methods read app-component getters, each through
 * Preconditions.checkNotNullFromComponent, and write the results into fragment fields. Web views
 * are built on request from a config parser, plugin names, preferences, a Cordova interface and a
 * freshly constructed plugin collection. Only the coroutine dispatcher is memoized for the
 * component's lifetime.
 */
package app.injection;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import android.app.Activity;
import android.content.SharedPreferences;


import com.galratra.android.FeatureManager;
import com.galratra.android.cache.EncryptedCacheStore;
import com.galratra.android.cache.CacheServiceFactory;
import com.galratra.android.cache.EncryptedCacheManager;
import com.galratra.android.cache.SessionEncryptedCacheManager;
import com.galratra.android.cache.SessionUnencryptedCacheManager;
import com.galratra.android.cache.UnencryptedCacheManager;
import com.galratra.android.cache.UnencryptedCacheManager2;
import com.galratra.android.documents.DocumentSharer;
import com.galratra.android.flutter.filemanagement.BottomSheetMembersInjector;
import com.galratra.android.flutter.filemanagement.CustomBottomSheetDialogFragment;
import com.galratra.android.injection.modules.DefaultDispatcherFactory;
import com.galratra.android.injection.modules.DefaultDispatcherModule;
import com.galratra.android.models.AppContext_Factory;
import com.galratra.android.models.AppEndpoints;
import com.galratra.android.models.AppEnvironment;
import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.plugins.ADPLocationPlugin;
import com.galratra.android.plugins.ActionPlugin;
import com.galratra.android.plugins.AnalyticsPlugin;
import com.galratra.android.plugins.AuthPlugin;
import com.galratra.android.plugins.CachePlugin;
import com.galratra.android.plugins.ChatPlugin;
import com.galratra.android.plugins.CompanionAppPlugin;
import com.galratra.android.plugins.ContainerPlugin;
import com.galratra.android.plugins.EventPlugin;
import com.galratra.android.plugins.ExtensionPlugin;
import com.galratra.android.plugins.FileManagementPlugin;
import com.galratra.android.plugins.MapPlugin;
import com.galratra.android.plugins.MemoryStorePlugin;
import com.galratra.android.plugins.NFCPlugin;
import com.galratra.android.plugins.OCRPlugin;
import com.galratra.android.plugins.PaycardPlugin;
import com.galratra.android.plugins.QrPlugin;
import com.galratra.android.plugins.RESTPlugin;
import com.galratra.android.plugins.SMSPlugin;
import com.galratra.android.plugins.SettingsStorePlugin;
import com.galratra.android.plugins.UIComponentsPlugin;
import com.galratra.android.plugins.ViewPlugin;
import com.galratra.android.plugins.WizardPlugin;
import com.galratra.android.qr.ui.QrScannerFragment;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.galratra.android.session.SessionConfigManager;
import com.galratra.android.session.SessionManager;
import com.galratra.android.ui.CordovaAbstractActivity;
import com.galratra.android.ui.CordovaViewFragment;
import com.google.gson.Gson;

import app.featureflags.FeatureFlagManager;
import featureflag.FeatureFlagFactory;

import java.util.Collection;
import java.util.List;


import kotlinx.coroutines.CoroutineDispatcher;

import app.localization.LocalizationManager;

import app.location.LocationTracker;


import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;


import app.prefs.SplitSharedPreferences;


import welcome.WelcomeScreenTimings;


import webview.ADPWebView;
import webview.ConfigXmlParserFactory;
import webview.CordovaInterfaceFactory;
import webview.CordovaPreferencesFactory;
import webview.PluginCollectionFactory;
import webview.PluginNamesFactory;
import webview.WebViewFactory;
import webview.WebViewModule;

/**
 * Abstract and never instantiated here; callers use only its static entry points, newFactory and
 * injectCordovaActivity.
 */
public abstract class DaggerFragmentInjector {
    /**
     * Returns a new, stateless factory on each call, so every create call it serves yields an
     * independent ActivityComponent with its own providers and dispatcher.
     */
    public static FragmentInjector.Factory newFactory() {
        return new ActivityInjectorFactory();
    }

    /**
     * The Cordova members of an activity, for the per-activity component: its preferences, the
     * mini-app manager, and its web views, each built with the same plugin set as a fragment's.
     */
    static void injectCordovaActivity(AppComponent appComponent, CordovaAbstractActivity activity) {
        // A new component is built on every call, so initialize wires the full provider set even
        // though only preferences and the web-view factory are read from it here. A null activity
        // still fails early, because initialize hands it to InstanceFactory.create, which rejects
        // null.
        ActivityComponent component = new ActivityComponent(new DefaultDispatcherModule(), new WebViewModule(), appComponent, activity);
        // createCordovaPreferences requests its own ConfigXmlParser from the activity before
        // reading preferences from it.
        activity.preferences = component.createCordovaPreferences();
        activity.maffManager = appComponent.getMaffManager();
        // The method reference keeps this component reachable from the activity's web-view
        // factory. Each time createADPWebView runs, it builds a new Cordova interface, plugin
        // list, preferences and plugin collection, rather than handing back one prebuilt view.
        activity.webViewFactory = component.webViewModule.createFactory(component::createADPWebView);
    }

    /**
     * Checks both arguments up front, so a null fails with NullPointerException when the injector
     * is created rather than later during a fragment injection.
     */
    private static final class ActivityInjectorFactory implements FragmentInjector.Factory {
        @Override
        public FragmentInjector create(AppComponent appComponent, Activity activity) {
            Preconditions.checkNotNull(appComponent);
            Preconditions.checkNotNull(activity);
            return new ActivityComponent(new DefaultDispatcherModule(), new WebViewModule(), appComponent, activity);
        }
    }

    /**
     * One instance per create call, tied to a single activity. Each fill method copies
     * app-component objects into a fragment's fields. Web views and plugins are rebuilt on every
     * request and never cached on this component.
     */
    private static final class ActivityComponent implements FragmentInjector {
        /**
         * All Provider fields below are written once in initialize and never reassigned afterwards.
         */
        private Provider environmentProvider;
        /**
         * Built by AppContext_Factory from seventeen provider arguments. ContainerPlugin and
         * EventPlugin receive this Provider itself, so the context is resolved whenever they call
         * get rather than when the plugin is constructed.
         */
        private Provider contextProvider;
        /**
         * Wrapped by DoubleCheck.provider, so the OCR plugin's scope and every bottom sheet
         * injected by this component share one CoroutineDispatcher instance.
         */
        private Provider dispatchers;
        /**
         * Calls getLocalStore anew on each get. It feeds FeatureFlagFactory and, wrapped in
         * DoubleCheck.lazy, AuthPlugin.
         */
        private Provider localStoreProvider;
        /**
         * Returns the same activity object on every get; AppContext_Factory is its only consumer.
         */
        private Provider activityProvider;
        private Provider sessionManagerProvider;
        private Provider localizationManagerProvider;
        private Provider connectivityManagerProvider;
        private Provider locationTrackerProvider;
        private Provider punchManagerProvider;
        private Provider sharedPreferencesProvider;
        private Provider gsonProvider;
        private Provider baseUrlProvider;
        private Provider featureManagerProvider;
        private Provider endpointsProvider;
        private Provider remoteConfigManagerProvider;
        private Provider sessionConfigManagerProvider;
        private Provider encryptedCacheManagerProvider;
        private Provider unencryptedCacheManager2Provider;
        private Provider sessionEncryptedCacheManagerProvider;
        private Provider sessionUnencryptedCacheManagerProvider;
        private Provider unencryptedCacheManagerProvider;
        private Provider networkManagerProvider;
        /**
         * Combines the five cache-manager providers, the network-manager provider and the Gson
         * provider, so all seven must be assigned before it.
         */
        private Provider cacheServiceProvider;
        /**
         * Built from localStoreProvider through FeatureFlagFactory for the app context. This is
         * separate from the FeatureFlagManager that createSsoHelper constructs directly for
         * CompanionAppPlugin.
         */
        private Provider featureFlagManagerProvider;
        private final ActivityComponent self = this;
        /**
         * Passed as the first argument to every web-view factory method in this class; one module
         * instance per component.
         */
        private final WebViewModule webViewModule;
        /**
         * Used for the config parser, the Cordova interface, the web view itself and
         * DocumentSharer.
         */
        private final Activity activity;
        /**
         * Every read of this component goes through Preconditions.checkNotNullFromComponent, so a
         * getter returning null throws NullPointerException at that read.
         */
        private final AppComponent component;

        /**
         * The names come from a ConfigXmlParser requested here, separate from the one
         * createCordovaPreferences requests for the same web view.
         */
        private List createPluginList() {
            return PluginNamesFactory.providePluginNames(this.webViewModule, createConfigXmlParser());
        }

        /**
         * Arguments are positional against WebViewFactory.provideWebView. They are evaluated left
         * to right, so the maff manager, report service, retry policy, session manager and
         * database are null-checked before the plugin collection is built. One call builds
         * twenty-three plugins and requests two config parsers.
         */
        private ADPWebView createADPWebView() {
            return WebViewFactory.provideWebView(this.webViewModule, this.activity, Preconditions.checkNotNullFromComponent(this.component.getMaffManager()), Preconditions.checkNotNullFromComponent(this.component.getReportService()), Preconditions.checkNotNullFromComponent(this.component.getRetryPolicy()), Preconditions.checkNotNullFromComponent(this.component.getSessionManager()), Preconditions.checkNotNullFromComponent(this.component.getDatabase()), createCordovaInterface(), createPluginList(), createCordovaPreferences(), createHashSet(), Preconditions.checkNotNullFromComponent(this.component.getLocalStore()));
        }

        /**
         * The DocumentSharer is built over this component's activity; a new plugin and a new
         * sharer are made each time the plugin collection is assembled.
         */
        private ActionPlugin createActionPlugin() {
            return new ActionPlugin(Preconditions.checkNotNullFromComponent(this.component.getSessionManager()), Preconditions.checkNotNullFromComponent(this.component.getReportService()), createDocumentsHelper(), Preconditions.checkNotNullFromComponent(this.component.getEncryptedCacheManager()), Preconditions.checkNotNullFromComponent(this.component.getPunchManager()));
        }

        /**
         * Five getters are null-checked in argument order. If getAnalytics returns null, the call
         * throws before getReportService or the later getters are read.
         */
        private ADPLocationPlugin createADPLocationPlugin() {
            return new ADPLocationPlugin(Preconditions.checkNotNullFromComponent(this.component.getAnalytics()), Preconditions.checkNotNullFromComponent(this.component.getReportService()), Preconditions.checkNotNullFromComponent(this.component.getSessionManager()), Preconditions.checkNotNullFromComponent(this.component.getRetryPolicy()), Preconditions.checkNotNullFromComponent(this.component.getPreferences()));
        }

        /**
         * Takes eight app-component objects, the most of any plugin here; they are checked in
         * order from getTelemetry through getGson.
         */
        private AnalyticsPlugin createAnalyticsPlugin() {
            return new AnalyticsPlugin(Preconditions.checkNotNullFromComponent(this.component.getTelemetry()), Preconditions.checkNotNullFromComponent(this.component.getBaseUrl()), Preconditions.checkNotNullFromComponent(this.component.getEnvironment()), Preconditions.checkNotNullFromComponent(this.component.getSessionManager()), Preconditions.checkNotNullFromComponent(this.component.getPunchManager()), Preconditions.checkNotNullFromComponent(this.component.getLocalStore()), Preconditions.checkNotNullFromComponent(this.component.getDeviceInfo()), Preconditions.checkNotNullFromComponent(this.component.getGson()));
        }

        /**
         * DoubleCheck.lazy defers getLocalStore until the plugin first calls get on the Lazy, then
         * keeps that result for that Lazy. Every plugin built here gets a new Lazy.
         */
        private AuthPlugin createAuthPlugin() {
            return new AuthPlugin(Preconditions.checkNotNullFromComponent(this.component.getSessionManager()), DoubleCheck.lazy(this.localStoreProvider), Preconditions.checkNotNullFromComponent(this.component.getGson()));
        }

        /**
         * Each call makes a new EncryptedCacheStore over the encrypted cache manager and the
         * getPageCache object; CachePlugin is its only user.
         */
        private EncryptedCacheStore createCacheHelper() {
            return new EncryptedCacheStore(Preconditions.checkNotNullFromComponent(this.component.getEncryptedCacheManager()), Preconditions.checkNotNullFromComponent(this.component.getPageCache()));
        }

        private CachePlugin createCachePlugin() {
            return new CachePlugin(createCacheHelper());
        }

        private ChatPlugin createChatPlugin() {
            return new ChatPlugin(Preconditions.checkNotNullFromComponent(this.component.getTelemetry()));
        }

        /**
         * The arguments are positional against PluginCollectionFactory.providePlugins. Adding,
         * removing or reordering a plugin therefore requires changing that signature in step.
         * UIComponentsPlugin and ViewPlugin take no dependencies and are constructed inline.
         */
        private Collection createHashSet() {
            return PluginCollectionFactory.providePlugins(this.webViewModule, createActionPlugin(), createAnalyticsPlugin(), createAuthPlugin(), createCachePlugin(), createChatPlugin(), createCompanionAppPlugin(), createContainerPlugin(), createEventPlugin(), createExtensionPlugin(), createFileManagementPlugin(), createADPLocationPlugin(), createMapPlugin(), createMemoryStorePlugin(), createNfcPlugin(), createOcrPlugin(), createPaycardPlugin(), createQrPlugin(), createRestPlugin(), createSettingsStorePlugin(), createSMSPlugin(), new UIComponentsPlugin(), new ViewPlugin(), createWizardPlugin());
        }

        /**
         * The last argument is a new FeatureFlagManager from createSsoHelper, built over the local
         * store without going through featureFlagManagerProvider.
         */
        private CompanionAppPlugin createCompanionAppPlugin() {
            return new CompanionAppPlugin(Preconditions.checkNotNullFromComponent(this.component.getSsoManager()), Preconditions.checkNotNullFromComponent(this.component.getTelemetry()), Preconditions.checkNotNullFromComponent(this.component.getReportService()), Preconditions.checkNotNullFromComponent(this.component.getSessionManager()), Preconditions.checkNotNullFromComponent(this.component.getGson()), createSsoHelper());
        }

        /**
         * Called by createPluginList and createCordovaPreferences, so a single createADPWebView
         * call requests two parsers from the factory.
         */
        private ConfigXmlParser createConfigXmlParser() {
            return ConfigXmlParserFactory.provideConfigXmlParser(this.webViewModule, this.activity);
        }

        /**
         * Receives contextProvider unresolved; the app context is not built while the plugin
         * collection is assembled.
         */
        private ContainerPlugin createContainerPlugin() {
            return new ContainerPlugin(Preconditions.checkNotNullFromComponent(this.component.getReportService()), this.contextProvider, Preconditions.checkNotNullFromComponent(this.component.getSessionManager()), Preconditions.checkNotNullFromComponent(this.component.getGson()));
        }

        /**
         * Requested once inside createADPWebView and again by fillCordovaView, so each
         * CordovaViewFragment injection makes two separate provider calls.
         */
        private CordovaInterfaceImpl createCordovaInterface() {
            return CordovaInterfaceFactory.provideCordovaInterface(this.webViewModule, this.activity);
        }

        private CordovaPreferences createCordovaPreferences() {
            return CordovaPreferencesFactory.provideCordovaPreferences(this.webViewModule, createConfigXmlParser());
        }

        /**
         * Only ActionPlugin uses this. It passes the activity along with the retry-policy,
         * report-service and database getters.
         */
        private DocumentSharer createDocumentsHelper() {
            return new DocumentSharer(this.activity, Preconditions.checkNotNullFromComponent(this.component.getRetryPolicy()), Preconditions.checkNotNullFromComponent(this.component.getReportService()), Preconditions.checkNotNullFromComponent(this.component.getDatabase()));
        }

        /**
         * Takes getNetworkingClient, the same getter RequestProvider wraps for the app context,
         * plus contextProvider unresolved.
         */
        private EventPlugin createEventPlugin() {
            return new EventPlugin(Preconditions.checkNotNullFromComponent(this.component.getNetworkingClient()), this.contextProvider, Preconditions.checkNotNullFromComponent(this.component.getAppManager()), Preconditions.checkNotNullFromComponent(this.component.getGson()));
        }

        private ExtensionPlugin createExtensionPlugin() {
            return new ExtensionPlugin(Preconditions.checkNotNullFromComponent(this.component.getSessionManager()), Preconditions.checkNotNullFromComponent(this.component.getNotificationCenter()));
        }

        /**
         * Five getters, checked in order from getRetryPolicy through getGson.
         */
        private FileManagementPlugin createFileManagementPlugin() {
            return new FileManagementPlugin(Preconditions.checkNotNullFromComponent(this.component.getRetryPolicy()), Preconditions.checkNotNullFromComponent(this.component.getSessionManager()), Preconditions.checkNotNullFromComponent(this.component.getDatabase()), Preconditions.checkNotNullFromComponent(this.component.getReportService()), Preconditions.checkNotNullFromComponent(this.component.getGson()));
        }

        /**
         * Only CompanionAppPlugin consumes this result.
         */
        private FeatureFlagManager createSsoHelper() {
            return new FeatureFlagManager(Preconditions.checkNotNullFromComponent(this.component.getLocalStore()));
        }

        private MapPlugin createMapPlugin() {
            return new MapPlugin(Preconditions.checkNotNullFromComponent(this.component.getTelemetry()), Preconditions.checkNotNullFromComponent(this.component.getGson()), Preconditions.checkNotNullFromComponent(this.component.getAnalytics()), Preconditions.checkNotNullFromComponent(this.component.getLocalStore()));
        }

        /**
         * The only plugin here that reads getSecureStore.
         */
        private MemoryStorePlugin createMemoryStorePlugin() {
            return new MemoryStorePlugin(Preconditions.checkNotNullFromComponent(this.component.getSecureStore()));
        }

        private NFCPlugin createNfcPlugin() {
            return new NFCPlugin(Preconditions.checkNotNullFromComponent(this.component.getTelemetry()));
        }

        /**
         * Wraps the memoized dispatcher in a new CoroutineScope on each call. kotlinx adds a Job
         * when the context has none, so each OCR plugin gets its own scope while sharing one
         * dispatcher. The cast throws ClassCastException if the dispatcher provider yields
         * anything else.
         */
        private OCRPlugin createOcrPlugin() {
            return new OCRPlugin(Preconditions.checkNotNullFromComponent(this.component.getDatabase()), Preconditions.checkNotNullFromComponent(this.component.getRetryPolicy()), Preconditions.checkNotNullFromComponent(this.component.getSessionManager()), Preconditions.checkNotNullFromComponent(this.component.getReportService()), Preconditions.checkNotNullFromComponent(this.component.getGson()), kotlinx.coroutines.CoroutineScopeKt.CoroutineScope((CoroutineDispatcher) this.dispatchers.get()));
        }

        /**
         * Like the SMS and wizard plugins, this needs only the database getter.
         */
        private PaycardPlugin createPaycardPlugin() {
            return new PaycardPlugin(Preconditions.checkNotNullFromComponent(this.component.getDatabase()));
        }

        private QrPlugin createQrPlugin() {
            return new QrPlugin(Preconditions.checkNotNullFromComponent(this.component.getTelemetry()));
        }

        private WelcomeScreenTimings createRequestHelper() {
            return new WelcomeScreenTimings(Preconditions.checkNotNullFromComponent(this.component.getTelemetry()), Preconditions.checkNotNullFromComponent(this.component.getLocalStore()));
        }

        /**
         * Takes ten arguments. getCipher and getKeyStore are read by no other plugin in this
         * class.
         */
        private RESTPlugin createRestPlugin() {
            // Each RESTPlugin gets its own WelcomeScreenTimings, built over telemetry and the local
            // store.
            return new RESTPlugin(Preconditions.checkNotNullFromComponent(this.component.getGson()), Preconditions.checkNotNullFromComponent(this.component.getSessionManager()), Preconditions.checkNotNullFromComponent(this.component.getTelemetry()), Preconditions.checkNotNullFromComponent(this.component.getDatabase()), Preconditions.checkNotNullFromComponent(this.component.getRetryPolicy()), Preconditions.checkNotNullFromComponent(this.component.getCipher()), Preconditions.checkNotNullFromComponent(this.component.getReportService()), Preconditions.checkNotNullFromComponent(this.component.getBiometricManager()), Preconditions.checkNotNullFromComponent(this.component.getKeyStore()), createRequestHelper());
        }

        private SettingsStorePlugin createSettingsStorePlugin() {
            return new SettingsStorePlugin(Preconditions.checkNotNullFromComponent(this.component.getSessionManager()));
        }

        private SMSPlugin createSMSPlugin() {
            return new SMSPlugin(Preconditions.checkNotNullFromComponent(this.component.getDatabase()));
        }

        private WizardPlugin createWizardPlugin() {
            return new WizardPlugin(Preconditions.checkNotNullFromComponent(this.component.getDatabase()));
        }

        /**
         * The web view is built first, which constructs the whole plugin set. A null from any
         * getter involved therefore throws before any fragment field is assigned.
         */
        private CordovaViewFragment fillCordovaView(CordovaViewFragment cordovaViewFragment) {
            cordovaViewFragment.mADPWebView = createADPWebView();
            // This is a second Cordova interface request, separate from the one made inside
            // createADPWebView.
            cordovaViewFragment.cordovaInterface = createCordovaInterface();
            cordovaViewFragment.maffManager = Preconditions.checkNotNullFromComponent(this.component.getMaffManager());
            cordovaViewFragment.sessionManager = Preconditions.checkNotNullFromComponent(this.component.getSessionManager());
            // Field names and getters differ here: localizationManager receives getReportService,
            // configManager receives getTelemetry, networkManager receives getRetryPolicy, and
            // sharedPreferencesManager receives getLocalStore.
            cordovaViewFragment.localizationManager = Preconditions.checkNotNullFromComponent(this.component.getReportService());
            cordovaViewFragment.configManager = Preconditions.checkNotNullFromComponent(this.component.getTelemetry());
            cordovaViewFragment.mBiometricManager = Preconditions.checkNotNullFromComponent(this.component.getBiometricManager());
            cordovaViewFragment.networkManager = Preconditions.checkNotNullFromComponent(this.component.getRetryPolicy());
            cordovaViewFragment.sharedPreferencesManager = Preconditions.checkNotNullFromComponent(this.component.getLocalStore());
            return cordovaViewFragment;
        }

        /**
         * Goes through BottomSheetMembersInjector's static setters rather than direct field
         * writes. The dispatcher is the memoized instance shared with OCR plugins from this
         * component.
         */
        private CustomBottomSheetDialogFragment fillBottomSheet(CustomBottomSheetDialogFragment customBottomSheetDialogFragment) {
            BottomSheetMembersInjector.injectRepository(customBottomSheetDialogFragment, Preconditions.checkNotNullFromComponent(this.component.getReportService()));
            BottomSheetMembersInjector.injectSessionStore(customBottomSheetDialogFragment, Preconditions.checkNotNullFromComponent(this.component.getFileManager()));
            BottomSheetMembersInjector.injectDispatcher(customBottomSheetDialogFragment, (CoroutineDispatcher) this.dispatchers.get());
            return customBottomSheetDialogFragment;
        }

        /**
         * Uses the same getter pairing as fillCordovaView: getReportService for the localization
         * field and getTelemetry for the analytics field.
         */
        private QrScannerFragment fillQrScanner(QrScannerFragment qrScannerFragment) {
            qrScannerFragment.mLocalizationManager = Preconditions.checkNotNullFromComponent(this.component.getReportService());
            qrScannerFragment.mAnalyticsManager = Preconditions.checkNotNullFromComponent(this.component.getTelemetry());
            return qrScannerFragment;
        }

        // Wires the providers behind the app context and the shared coroutine dispatcher.
        private void initialize(DefaultDispatcherModule defaultDispatcherModule, WebViewModule webViewModule, AppComponent appComponent, Activity activity) {
            // Assignment order matters. cacheServiceProvider, featureFlagManagerProvider and
            // contextProvider read other provider fields at the moment of their create calls.
            // Moving an assignment below its consumer would pass that field's null into the
            // factory.
            this.localStoreProvider = new HttpConfigProvider(appComponent);
            // InstanceFactory.create rejects a null activity with NullPointerException, so a
            // component is never built around a missing activity.
            this.activityProvider = InstanceFactory.create(activity);
            this.sessionManagerProvider = new SessionProvider(appComponent);
            this.localizationManagerProvider = new DataManagerProvider(appComponent);
            this.connectivityManagerProvider = new RequestProvider(appComponent);
            this.locationTrackerProvider = new ClientProvider(appComponent);
            this.punchManagerProvider = new SelraTorProvider(appComponent);
            this.sharedPreferencesProvider = new PreferencesProvider(appComponent);
            this.gsonProvider = new GsonProvider(appComponent);
            this.baseUrlProvider = new StringProvider(appComponent);
            this.featureManagerProvider = new SettingsProvider(appComponent);
            this.endpointsProvider = new EndpointsProvider(appComponent);
            this.remoteConfigManagerProvider = new RemoteConfigProvider(appComponent);
            this.sessionConfigManagerProvider = new SessionManagerProvider(appComponent);
            this.encryptedCacheManagerProvider = new CacheProvider(appComponent);
            this.unencryptedCacheManager2Provider = new CacheStoreProvider(appComponent);
            this.sessionEncryptedCacheManagerProvider = new CacheQueueProvider(appComponent);
            this.sessionUnencryptedCacheManagerProvider = new CacheSyncProvider(appComponent);
            this.unencryptedCacheManagerProvider = new CacheKeyProvider(appComponent);
            this.networkManagerProvider = new HttpClientProvider(appComponent);
            // All seven inputs are assigned above; reordering this before any of them would hand
            // the factory a null provider.
            this.cacheServiceProvider = CacheServiceFactory.create(this.encryptedCacheManagerProvider, this.unencryptedCacheManager2Provider, this.sessionEncryptedCacheManagerProvider, this.sessionUnencryptedCacheManagerProvider, this.unencryptedCacheManagerProvider, this.networkManagerProvider, this.gsonProvider);
            this.featureFlagManagerProvider = FeatureFlagFactory.create(this.localStoreProvider);
            // Must stay above the next line, which passes environmentProvider as its sixteenth
            // argument.
            this.environmentProvider = new EnvironmentProvider(appComponent);
            // endpointsProvider is passed twice, in the eleventh and seventeenth positions, so
            // both parameters see the same getEndpoints source.
            this.contextProvider = AppContext_Factory.create(this.activityProvider, this.sessionManagerProvider, this.localizationManagerProvider, this.connectivityManagerProvider, this.locationTrackerProvider, this.punchManagerProvider, this.sharedPreferencesProvider, this.gsonProvider, this.baseUrlProvider, this.featureManagerProvider, this.endpointsProvider, this.remoteConfigManagerProvider, this.sessionConfigManagerProvider, this.cacheServiceProvider, this.featureFlagManagerProvider, this.environmentProvider, this.endpointsProvider);
            // Assigned last because nothing else in initialize reads it. The first get builds the
            // dispatcher through the module, and later gets return the cached instance.
            this.dispatchers = DoubleCheck.provider(DefaultDispatcherFactory.create(defaultDispatcherModule));
        }

        /**
         * The fill method mutates the fragment in place; its returned reference is discarded.
         */
        @Override
        public void injectCordovaView(CordovaViewFragment cordovaViewFragment) {
            fillCordovaView(cordovaViewFragment);
        }

        @Override
        public void injectQrScanner(QrScannerFragment qrScannerFragment) {
            fillQrScanner(qrScannerFragment);
        }

        @Override
        public void injectBottomSheet(CustomBottomSheetDialogFragment customBottomSheetDialogFragment) {
            fillBottomSheet(customBottomSheetDialogFragment);
        }

        /**
         * The fields are stored before initialize runs. initialize reads only its parameters, but
         * every create and fill method reads the fields afterwards.
         */
        private ActivityComponent(DefaultDispatcherModule defaultDispatcherModule, WebViewModule webViewModule, AppComponent appComponent, Activity activity) {
            this.webViewModule = webViewModule;
            this.activity = activity;
            this.component = appComponent;
            initialize(defaultDispatcherModule, webViewModule, appComponent, activity);
        }

        /**
         * Wraps getBaseUrl for baseUrlProvider. Like every provider class below, it calls the
         * getter on each get and caches nothing.
         */
        private static final class StringProvider implements Provider {
            private final AppComponent component;

            StringProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public String get() {
                // A null base URL throws here on a get call, not when the provider is constructed
                // in initialize.
                return Preconditions.checkNotNullFromComponent(this.component.getBaseUrl());
            }
        }

        /**
         * Supplies locationTrackerProvider by reading getAnalytics, typed as LocationTracker.
         */
        private static final class ClientProvider implements Provider {
            private final AppComponent component;

            ClientProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public LocationTracker get() {
                return Preconditions.checkNotNullFromComponent(this.component.getAnalytics());
            }
        }

        /**
         * Supplies networkManagerProvider, a cache-service input, by reading getRetryPolicy, typed
         * as NetworkManager.
         */
        private static final class HttpClientProvider implements Provider {
            private final AppComponent component;

            HttpClientProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public NetworkManager get() {
                return Preconditions.checkNotNullFromComponent(this.component.getRetryPolicy());
            }
        }

        /**
         * Backs endpointsProvider, which the app context receives in two positions.
         */
        private static final class EndpointsProvider implements Provider {
            private final AppComponent component;

            EndpointsProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public AppEndpoints get() {
                return Preconditions.checkNotNullFromComponent(this.component.getEndpoints());
            }
        }

        /**
         * Backs environmentProvider, the only app-context input that AnalyticsPlugin also reads
         * directly.
         */
        private static final class EnvironmentProvider implements Provider {
            private final AppComponent component;

            EnvironmentProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public AppEnvironment get() {
                return Preconditions.checkNotNullFromComponent(this.component.getEnvironment());
            }
        }

        /**
         * Supplies the first cache-service input from getEncryptedCacheManager, the same getter
         * ActionPlugin and createCacheHelper read directly.
         */
        private static final class CacheProvider implements Provider {
            private final AppComponent component;

            CacheProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public EncryptedCacheManager get() {
                return Preconditions.checkNotNullFromComponent(this.component.getEncryptedCacheManager());
            }
        }

        /**
         * Supplies featureManagerProvider by reading getAppState, typed as FeatureManager.
         */
        private static final class SettingsProvider implements Provider {
            private final AppComponent component;

            SettingsProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public FeatureManager get() {
                return Preconditions.checkNotNullFromComponent(this.component.getAppState());
            }
        }

        /**
         * Supplies the fifth cache-service input by reading getCacheProvider, typed as
         * UnencryptedCacheManager.
         */
        private static final class CacheKeyProvider implements Provider {
            private final AppComponent component;

            CacheKeyProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public UnencryptedCacheManager get() {
                return Preconditions.checkNotNullFromComponent(this.component.getCacheProvider());
            }
        }

        /**
         * The same Gson getter feeds both the cache service and the app context through this one
         * provider.
         */
        private static final class GsonProvider implements Provider {
            private final AppComponent component;

            GsonProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public Gson get() {
                return Preconditions.checkNotNullFromComponent(this.component.getGson());
            }
        }

        /**
         * Supplies localizationManagerProvider by reading getReportService, typed as
         * LocalizationManager.
         */
        private static final class DataManagerProvider implements Provider {
            private final AppComponent component;

            DataManagerProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public LocalizationManager get() {
                return Preconditions.checkNotNullFromComponent(this.component.getReportService());
            }
        }

        /**
         * Supplies connectivityManagerProvider by reading getNetworkingClient, typed as
         * NetworkConnectivityManager.
         */
        private static final class RequestProvider implements Provider {
            private final AppComponent component;

            RequestProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public NetworkConnectivityManager get() {
                return Preconditions.checkNotNullFromComponent(this.component.getNetworkingClient());
            }
        }

        /**
         * Supplies punchManagerProvider from getPunchManager, which ActionPlugin and
         * AnalyticsPlugin also read directly.
         */
        private static final class SelraTorProvider implements Provider {
            private final AppComponent component;

            SelraTorProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public PunchManager get() {
                return Preconditions.checkNotNullFromComponent(this.component.getPunchManager());
            }
        }

        /**
         * Supplies remoteConfigManagerProvider from getRemoteConfig; no plugin here reads that
         * getter.
         */
        private static final class RemoteConfigProvider implements Provider {
            private final AppComponent component;

            RemoteConfigProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public RemoteConfigManager get() {
                return Preconditions.checkNotNullFromComponent(this.component.getRemoteConfig());
            }
        }

        /**
         * Supplies sessionConfigManagerProvider by reading getSessionStore. It is SessionProvider,
         * not this class, that reads getSessionManager.
         */
        private static final class SessionManagerProvider implements Provider {
            private final AppComponent component;

            SessionManagerProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public SessionConfigManager get() {
                return Preconditions.checkNotNullFromComponent(this.component.getSessionStore());
            }
        }

        /**
         * Supplies sessionEncryptedCacheManagerProvider, the third cache-service input.
         */
        private static final class CacheQueueProvider implements Provider {
            private final AppComponent component;

            CacheQueueProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public SessionEncryptedCacheManager get() {
                // Same getter as the session cache passed to EncryptedCacheStore in
                // createCacheHelper.
                return Preconditions.checkNotNullFromComponent(this.component.getPageCache());
            }
        }

        /**
         * Supplies sessionManagerProvider, the second app-context input.
         */
        private static final class SessionProvider implements Provider {
            private final AppComponent component;

            SessionProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public SessionManager get() {
                return Preconditions.checkNotNullFromComponent(this.component.getSessionManager());
            }
        }

        /**
         * Supplies sessionUnencryptedCacheManagerProvider, the fourth cache-service input, by
         * reading getCacheStore.
         */
        private static final class CacheSyncProvider implements Provider {
            private final AppComponent component;

            CacheSyncProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public SessionUnencryptedCacheManager get() {
                return Preconditions.checkNotNullFromComponent(this.component.getCacheStore());
            }
        }

        /**
         * Backs localStoreProvider, which is shared by FeatureFlagFactory and AuthPlugin's Lazy.
         */
        private static final class HttpConfigProvider implements Provider {
            private final AppComponent component;

            HttpConfigProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public SplitSharedPreferences get() {
                return Preconditions.checkNotNullFromComponent(this.component.getLocalStore());
            }
        }

        /**
         * Supplies sharedPreferencesProvider from getPreferences, the same getter
         * ADPLocationPlugin reads directly.
         */
        private static final class PreferencesProvider implements Provider {
            private final AppComponent component;

            PreferencesProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public SharedPreferences get() {
                return Preconditions.checkNotNullFromComponent(this.component.getPreferences());
            }
        }

        /**
         * Supplies the second cache-service input by reading getOfflineCache, typed as
         * UnencryptedCacheManager2.
         */
        private static final class CacheStoreProvider implements Provider {
            private final AppComponent component;

            CacheStoreProvider(AppComponent daggerAppComponent) {
                this.component = daggerAppComponent;
            }

            @Override
            public UnencryptedCacheManager2 get() {
                return Preconditions.checkNotNullFromComponent(this.component.getOfflineCache());
            }
        }
    }
}
