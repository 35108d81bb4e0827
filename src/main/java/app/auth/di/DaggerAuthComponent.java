/*
 * Builds the object graph for an AuthAppActivity and its AuthAppFragment: a per-Activity component
 * that draws nearly every value from a shared AppComponent, and a per-helper fragment component
 * that assembles the web view and its plugins. factory() hands out a ComponentFactory whose create
 * checks both arguments and builds AuthComponentImpl, which fills its provider fields in two
 * passes, initialize and then initialize2, so that later providers can be wired to earlier ones.
 * Many providers are thin adapters that call one AppComponent getter on every get(). Those wrapped
 * in DoubleCheck.provider keep their first result for as long as their component lives.
 * inject(AuthAppActivity) pushes memoized presenter, SSO and coroutine objects plus many
 * AppComponent values into the activity. createFragmentComponent gives each ActivityAuthHelper its
 * own FragmentComponentImpl, which shares the parent's memoized providers and builds a new web
 * view and plugin set on every fragment injection.
 */
package app.auth.di;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import analytics2.AnalyticsTracker;
import app.aim.OlpMigrationManager;
import app.analytics.AnalyticsManager;
import app.featureflags.FeatureFlagManager;
import app.injection.AppComponent;
import app.localization.LocalizationManager;
import app.location.LocationTracker;
import app.preload.WebViewPreloaderFactory;
import app.prefs.SplitSharedPreferences;
import app.secure.KeyStoreManager;
import app.shortcut.DynamicShortcutManager;

import com.galratra.android.FeatureManager;
import com.galratra.android.auth.AimSdkManager;
import com.galratra.android.auth.AuthHelperFactory;
import com.galratra.android.auth.AuthFragmentComponent;
import com.galratra.android.auth.AuthManager;
import com.galratra.android.auth.LoginPresenter;
import com.galratra.android.auth.AuthPresenterFactory;
import app.auth.di.AuthManagerFactory;
import com.galratra.android.auth.ui.AuthAppActivity;
import com.galratra.android.auth.ui.AuthAppActivityInjector;
import com.galratra.android.auth.ui.AuthAppFragment;
import com.galratra.android.auth.ui.AuthAppFragmentInjector;
import com.galratra.android.biometric.BiometricHelperFactory;
import com.galratra.android.biometric.BiometricManager;
import com.galratra.android.cache.EncryptedCacheStore;
import com.galratra.android.cache.CacheServiceFactory;
import com.galratra.android.cache.EncryptedCacheManager;
import com.galratra.android.cache.SessionEncryptedCacheManager;
import com.galratra.android.cache.SessionUnencryptedCacheManager;
import com.galratra.android.cache.UnencryptedCacheManager;
import com.galratra.android.cache.UnencryptedCacheManager2;
import com.galratra.android.documents.DocumentSharer;
import com.galratra.android.injection.modules.IoDispatcherFactory;
import com.galratra.android.injection.modules.IoDispatcherModule;
import com.galratra.android.maffmanager.MaffManager;
import com.galratra.android.models.AppContext_Factory;
import com.galratra.android.models.AppEndpoints;
import com.galratra.android.models.AppEnvironment;
import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.networking.tokenauth.BackgroundTokenReporterFactory;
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
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.galratra.android.session.SessionConfigManager;
import com.galratra.android.session.SessionManager;
import com.galratra.android.sso.ADPNativeSSOManager;
import com.galratra.android.sso.SsoManagerFactory;
import com.galratra.android.sso.SsoManagerProvider;
import com.galratra.android.ui.BaseActivityInjector;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.List;

import javax.crypto.Cipher;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import webview.ADPWebView;
import webview.ConfigXmlParserFactory;
import webview.CordovaInterfaceFactory;
import webview.CordovaPreferencesFactory;
import webview.PluginCollectionFactory;
import webview.PluginNamesFactory;
import webview.WebViewFactory;
import webview.WebViewModule;
import wizard.WizardFactory;
import wizard.WizardFlow;

import featureflag.FeatureFlagFactory;

import welcome.WelcomeScreenTimings;
import welcome.WelcomeScreenTimingsFactory;

/**
 * Holds no state and is never instantiated here. The static factory() method is the way in, and
 * all graphs are built by the nested private classes.
 */
public abstract class DaggerAuthComponent {
    /**
     * Returns a new ComponentFactory on each call. That class has no fields, so any instance
     * builds components the same way, and calling factory() twice shares nothing between the
     * results.
     */
    public static AuthComponent.AuthComponentFactory factory() {
        return new ComponentFactory();
    }

    /**
     * Stateless bridge from the AuthComponentFactory interface to the private AuthComponentImpl
     * constructor.
     */
    private static final class ComponentFactory implements AuthComponent.AuthComponentFactory {
        @Override
        public AuthComponent create(AppComponent appComponent, Activity activity) {
            // Preconditions.checkNotNull throws NullPointerException on a null argument. A missing
            // AppComponent or Activity therefore fails here, at creation, rather than later inside
            // some provider's get().
            Preconditions.checkNotNull(appComponent);
            Preconditions.checkNotNull(activity);
            // Each component gets its own AuthModule, IoDispatcherModule, SsoManagerFactory and
            // WizardFactory instances. For example, two calls to create for two activities yield
            // two components whose DoubleCheck providers memoize separately. They share only what
            // the common AppComponent hands out. The WizardFactory is also kept as cordovaModule
            // for createCordovaConfig.
            return new AuthComponentImpl(new AuthModule(), new IoDispatcherModule(), new SsoManagerFactory(), new WizardFactory(), appComponent, activity);
        }
    }

    /**
     * The component for one Activity. The DoubleCheck.provider wrappers are fields of this
     * object, so whatever reuse they give lasts only as long as this component. The nested
     * AppComponent-backed providers hold no state of their own. This object keeps a strong
     * reference to the host Activity, so it should not be kept past that Activity.
     */
    private static final class AuthComponentImpl implements AuthComponent {
        /**
         * Resolves to appComponent.getTelemetry() through SessionStateProvider. It feeds the
         * biometric helper, welcome timings, token reporter, AIM SDK helper, auth manager, SSO
         * manager, login presenter and each fragment's AuthState factory.
         */
        private Provider<AnalyticsManager> analyticsManagerProvider;

        private Provider<OlpMigrationManager> olpMigrationManagerProvider;

        private Provider<FeatureManager> featureManagerProvider;

        private Provider<NetworkConnectivityManager> networkConnectivityManagerProvider;

        private Provider<LocationTracker> locationTrackerProvider;

        private Provider<String> baseUrlProvider;

        private Provider<AppEndpoints> appEndpointsProvider;

        private Provider<RemoteConfigManager> remoteConfigManagerProvider;

        private Provider<SessionConfigManager> sessionConfigManagerProvider;

        private Provider cacheServiceProvider;

        private Provider<FeatureFlagManager> offlineRepositoryProvider;

        private Provider<AppEnvironment> appEnvironmentProvider;

        /**
         * Not memoized. ContainerPlugin and EventPlugin receive this provider object itself rather
         * than a built value, so they decide when to call get().
         */
        private Provider appContextProvider;

        private Provider<AimSdkManager> aimSdkManagerProvider;

        private Provider<AuthManager> authManagerProvider;

        private Provider<AnalyticsTracker> analyticsTrackerProvider;

        private Provider activityLauncherProvider;

        private Provider activityDialogProvider;

        private Provider<ADPNativeSSOManager> ssoManagerProvider;

        private Provider ssoHandlerProvider;

        private Provider tokenAuthInterceptorProvider;

        private Provider<CoroutineScope> coroutineProvider;

        private Provider<Context> contextProvider;

        private Provider<LoginPresenter> loginPresenterProvider;

        /**
         * Built with InstanceFactory.create, so every get() returns the exact Activity passed to
         * the constructor. It is the same object as hostActivity.
         */
        private Provider<Activity> activityProvider;

        private Provider<SessionManager> sessionManagerProvider;

        private Provider<MaffManager> maffManagerProvider;

        private Provider<NetworkManager> networkManagerProvider;

        private Provider<LocalizationManager> localizationManagerProvider;

        private Provider<SharedPreferences> sharedPreferencesProvider;

        private Provider<Gson> gsonProvider;

        private Provider networkRepositoryProvider;

        private Provider<PunchManager> punchManagerProvider;

        private Provider<DynamicShortcutManager> authSettingsProvider;

        private Provider<BiometricManager> biometricManagerProvider;

        private Provider<EncryptedCacheManager> encryptedCacheManagerProvider;

        private Provider<UnencryptedCacheManager2> unencryptedCacheManager2Provider;

        private Provider<SessionEncryptedCacheManager> sessionEncryptedCacheManagerProvider;

        private Provider<SessionUnencryptedCacheManager> sessionUnencryptedCacheManagerProvider;

        private Provider<UnencryptedCacheManager> unencryptedCacheManagerProvider;

        private Provider<KeyStoreManager> keyStoreManagerProvider;

        private Provider<SplitSharedPreferences> splitSharedPreferencesProvider;

        private Provider biometricHelperProvider;

        private Provider<WelcomeScreenTimings> welcomeScreenTimingsProvider;

        private Provider<Cipher> cipherProvider;

        /**
         * Passed to each FragmentComponentImpl so the fragment graph can read this component's
         * fields, such as appComponent, hostActivity and the memoized providers, directly.
         */
        private final AuthComponentImpl selfComponent = this;

        /**
         * The same AppComponent that every nested adapter provider receives in its constructor.
         * The direct lookups in injectAuthActivity and the fragment's create methods go through
         * this field.
         */
        private final AppComponent appComponent;

        /**
         * The WizardFactory made in ComponentFactory.create. It is used only by
         * createCordovaConfig, both to build the wizard flow factory and to supply its Gson.
         */
        private final WizardFactory cordovaModule;

        /**
         * Read by the fragment component for the web view, the Cordova interface, the config
         * parser and DocumentSharer. Each of these therefore holds a reference to this Activity.
         */
        private final Activity hostActivity;

        /**
         * Builds a new FeatureFlagManager on every call over the local store from AppComponent.
         * Callers never share an instance through this method.
         */
        private FeatureFlagManager createOfflineRepository() {
            // checkNotNullFromComponent throws NullPointerException if getLocalStore() returns
            // null, so a missing local store surfaces when a CompanionAppPlugin is being built.
            return new FeatureFlagManager(Preconditions.checkNotNullFromComponent(this.appComponent.getLocalStore()));
        }

        /**
         * Only assigns fields and reads nothing from the AppComponent, since each adapter defers
         * its getter call to get(). The order still matters: a factory call captures the field
         * values current at that moment, and a field not yet assigned is still null.
         */
        private void initialize(AuthModule authModule, IoDispatcherModule ioDispatcherModule, SsoManagerFactory ssoModule, WizardFactory wizardFactory, AppComponent appComponent, Activity activity) {
            // Must come first because networkRepositoryProvider, a few lines below, captures it.
            this.activityProvider = InstanceFactory.create(activity);
            this.sessionManagerProvider = new SessionProvider(appComponent);
            this.maffManagerProvider = new MaffManagerProvider(appComponent);
            this.networkManagerProvider = new NetworkingClientProvider(appComponent);
            this.localizationManagerProvider = new LocalizationManagerProvider(appComponent);
            this.sharedPreferencesProvider = new SharedPreferencesProvider(appComponent);
            this.gsonProvider = new GsonProvider(appComponent);
            // Needs the activity, network, shared-preferences and Gson providers already assigned.
            // Moving this line above any of them would hand WebViewPreloaderFactory a null
            // provider.
            this.networkRepositoryProvider = WebViewPreloaderFactory.create(this.activityProvider, this.networkManagerProvider, this.sharedPreferencesProvider, this.gsonProvider);
            this.punchManagerProvider = new SelraTorProvider(appComponent);
            this.authSettingsProvider = new AuthSettingsProvider(appComponent);
            this.biometricManagerProvider = new BiometricProvider(appComponent);
            this.encryptedCacheManagerProvider = new CacheStoreProvider(appComponent);
            this.unencryptedCacheManager2Provider = new CacheKeyProvider(appComponent);
            this.sessionEncryptedCacheManagerProvider = new CacheManagerProvider(appComponent);
            this.sessionUnencryptedCacheManagerProvider = new CacheRepositoryProvider(appComponent);
            this.unencryptedCacheManagerProvider = new CacheRequestProvider(appComponent);
            // The KeyStoreManager here comes from appComponent.getMediaStore(). injectAuthActivity
            // hands the activity its key-store manager from that same getter directly.
            this.keyStoreManagerProvider = new LocationSettingsProvider(appComponent);
            this.splitSharedPreferencesProvider = new OfflineRepositoryProvider(appComponent);
            // Assigned before the next two lines because BiometricHelperFactory and
            // WelcomeScreenTimingsFactory both capture it.
            this.analyticsManagerProvider = new SessionStateProvider(appComponent);
            this.biometricHelperProvider = BiometricHelperFactory.create(this.analyticsManagerProvider);
            // Draws on the same two getters as createTimeoutTracker, getTelemetry and
            // getLocalStore, but through providers. This copy reaches the auth manager, while
            // createTimeoutTracker's instances go to REST plugins.
            this.welcomeScreenTimingsProvider = WelcomeScreenTimingsFactory.create(this.analyticsManagerProvider, this.splitSharedPreferencesProvider);
            this.cipherProvider = new CipherProvider(appComponent);
            this.olpMigrationManagerProvider = new AuthRepositoryProvider(appComponent);
            this.featureManagerProvider = new NotificationProvider(appComponent);
            // The connectivity manager comes from getNetworkingClient(). It is consumed in
            // initialize2 by appContextProvider and loginPresenterProvider.
            this.networkConnectivityManagerProvider = new ConnectivityManagerProvider(appComponent);
        }

        /**
         * Runs after initialize and depends on its fields. Order inside matters too.
         * appContextProvider and aimSdkManagerProvider must come before authManagerProvider.
         * analyticsTrackerProvider and authManagerProvider must come before ssoManagerProvider,
         * and ssoManagerProvider before ssoHandlerProvider. loginPresenterProvider comes last
         * because it takes most of the others.
         */
        private void initialize2(AuthModule authModule, IoDispatcherModule ioDispatcherModule, SsoManagerFactory ssoModule, WizardFactory wizardFactory, AppComponent appComponent, Activity activity) {
            // The five adapters assigned here must exist before appContextProvider captures them.
            // sessionConfigManagerProvider is also captured later by ssoManagerProvider.
            this.locationTrackerProvider = new LocationServiceProvider(appComponent);
            this.baseUrlProvider = new BaseUrlProvider(appComponent);
            this.appEndpointsProvider = new EndpointsProvider(appComponent);
            this.remoteConfigManagerProvider = new AppEnvironmentProvider(appComponent);
            this.sessionConfigManagerProvider = new AuthManagerProvider(appComponent);
            // Takes all five cache-manager providers from initialize plus the network and Gson
            // providers. It is not wrapped in DoubleCheck.provider, unlike the managers
            // further down.
            this.cacheServiceProvider = CacheServiceFactory.create(this.encryptedCacheManagerProvider, this.unencryptedCacheManager2Provider, this.sessionEncryptedCacheManagerProvider, this.sessionUnencryptedCacheManagerProvider, this.unencryptedCacheManagerProvider, this.networkManagerProvider, this.gsonProvider);
            // Wraps the split shared preferences provider, which resolves to getLocalStore(). By
            // contrast, createOfflineRepository builds its FeatureFlagManager from the getter
            // directly, without a provider.
            this.offlineRepositoryProvider = FeatureFlagFactory.create(this.splitSharedPreferencesProvider);
            // Needed by both appContextProvider and ssoHandlerProvider below, so it must stay
            // above both.
            this.appEnvironmentProvider = new EnvironmentProvider(appComponent);
            // The endpoints provider is passed twice, matching the factory's parameter list.
            this.appContextProvider = AppContext_Factory.create(this.activityProvider, this.sessionManagerProvider, this.localizationManagerProvider, this.networkConnectivityManagerProvider, this.locationTrackerProvider, this.punchManagerProvider, this.sharedPreferencesProvider, this.gsonProvider, this.baseUrlProvider, this.featureManagerProvider, this.appEndpointsProvider, this.remoteConfigManagerProvider, this.sessionConfigManagerProvider, this.cacheServiceProvider, this.offlineRepositoryProvider, this.appEnvironmentProvider, this.appEndpointsProvider);
            // Memoized, so the helper that injectAuthActivity injects through injectHelper is the
            // object this provider returns for every later get() in this component.
            this.aimSdkManagerProvider = DoubleCheck.provider(AuthHelperFactory.create(this.activityProvider, this.analyticsManagerProvider, this.networkManagerProvider, this.splitSharedPreferencesProvider, this.olpMigrationManagerProvider));
            // Takes 27 providers, among them appContextProvider and aimSdkManagerProvider, which
            // must already be assigned. Being memoized, the first get() builds the AuthManager and
            // each later get() returns it. One of those calls is the activity's injectPresenter.
            this.authManagerProvider = DoubleCheck.provider(AuthPresenterFactory.create(this.activityProvider, this.sessionManagerProvider, this.maffManagerProvider, this.networkManagerProvider, this.localizationManagerProvider, this.networkRepositoryProvider, this.punchManagerProvider, this.authSettingsProvider, this.biometricManagerProvider, this.encryptedCacheManagerProvider, this.unencryptedCacheManager2Provider, this.sessionEncryptedCacheManagerProvider, this.sessionUnencryptedCacheManagerProvider, this.unencryptedCacheManagerProvider, this.keyStoreManagerProvider, this.gsonProvider, this.splitSharedPreferencesProvider, this.analyticsManagerProvider, this.biometricHelperProvider, this.welcomeScreenTimingsProvider, this.cipherProvider, this.olpMigrationManagerProvider, this.featureManagerProvider, this.appContextProvider, this.aimSdkManagerProvider, this.remoteConfigManagerProvider, this.appEndpointsProvider));
            // Must be assigned before ssoManagerProvider and loginPresenterProvider, which both
            // take it.
            this.analyticsTrackerProvider = new AnalyticsTrackerProvider(appComponent);
            // Both this provider and the next are built from the per-component AuthModule and the
            // Activity, memoized, and consumed only by loginPresenterProvider.
            this.activityLauncherProvider = DoubleCheck.provider(ActivityStringFactory.create(authModule, this.activityProvider));
            this.activityDialogProvider = DoubleCheck.provider(ActivityFlagFactory.create(authModule, this.activityProvider));
            // Takes the SSO module plus 14 providers, including authManagerProvider and
            // analyticsTrackerProvider. The SSO manager it memoizes is the one injectAuthActivity
            // gives the activity, and the one ssoHandlerProvider and loginPresenterProvider
            // receive as a provider.
            this.ssoManagerProvider = DoubleCheck.provider(SsoManagerProvider.create(ssoModule, this.activityProvider, this.baseUrlProvider, this.sessionManagerProvider, this.networkManagerProvider, this.biometricManagerProvider, this.localizationManagerProvider, this.analyticsManagerProvider, this.analyticsTrackerProvider, this.splitSharedPreferencesProvider, this.gsonProvider, this.featureManagerProvider, this.authManagerProvider, this.olpMigrationManagerProvider, this.sessionConfigManagerProvider));
            // Combines the AuthModule with shared preferences (getPreferences), the memoized SSO
            // manager provider and the environment provider.
            this.ssoHandlerProvider = DoubleCheck.provider(SsoEnabledFactory.create(authModule, this.sharedPreferencesProvider, this.ssoManagerProvider, this.appEnvironmentProvider));
            // Not wrapped in DoubleCheck.provider, unlike its neighbours.
            this.tokenAuthInterceptorProvider = BackgroundTokenReporterFactory.create(this.analyticsManagerProvider);
            // This single wrapped provider feeds LoginPresenter, the activity's coroutine-scope
            // injection, the fragment component and OCRPlugin.
            this.coroutineProvider = DoubleCheck.provider(() -> CoroutineScopeKt.CoroutineScope(IoDispatcherFactory.provideIoDispatcher(ioDispatcherModule)));
            // Memoized Context derived from the Activity via the AuthModule. Both
            // loginPresenterProvider and createCordovaConfig call get() on it.
            this.contextProvider = DoubleCheck.provider(ActivityContextFactory.create(authModule, this.activityProvider));
            // Built from 17 providers plus the AuthModule. All of them must be assigned above,
            // which is why this assignment is last.
            this.loginPresenterProvider = DoubleCheck.provider(AuthManagerFactory.create(authModule, this.authManagerProvider, this.analyticsTrackerProvider, this.analyticsManagerProvider, this.splitSharedPreferencesProvider, this.sessionManagerProvider, this.activityLauncherProvider, this.activityDialogProvider, this.ssoHandlerProvider, this.tokenAuthInterceptorProvider, this.coroutineProvider, this.olpMigrationManagerProvider, this.featureManagerProvider, this.ssoManagerProvider, this.remoteConfigManagerProvider, this.networkConnectivityManagerProvider, this.contextProvider, this.aimSdkManagerProvider));
        }

        /**
         * Fills the base-activity members first, then the auth-specific ones. Values from memoized
         * providers are shared with the rest of this component, while the AppComponent getters are
         * called afresh on each injection. It returns the same activity it was given.
         */
        private AuthAppActivity injectAuthActivity(AuthAppActivity activity) {
            // These seven base members come straight from AppComponent getters, not from this
            // component's providers. A null from any getter makes checkNotNullFromComponent throw
            // NullPointerException, and the activity is left partly injected.
            BaseActivityInjector.injectLocalizationManager(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getReportService()));
            BaseActivityInjector.injectSessionManager(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getSessionManager()));
            BaseActivityInjector.injectAnalyticsManager(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getTelemetry()));
            // The analytics tracker comes from getDatabase(), the same getter behind
            // AnalyticsTrackerProvider and the form store injected below.
            BaseActivityInjector.injectAnalyticsTracker(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getDatabase()));
            BaseActivityInjector.injectNetworkManager(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getRetryPolicy()));
            BaseActivityInjector.injectSplitSharedPreferences(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getLocalStore()));
            BaseActivityInjector.injectFeatureManager(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getAppState()));
            // Triggers the memoized presenter. The first call in this component runs
            // AuthManagerFactory, and later calls return the same instance.
            AuthAppActivityInjector.injectSessionHelper(activity, this.loginPresenterProvider.get());
            AuthAppActivityInjector.injectSsoManager(activity, this.ssoManagerProvider.get());
            // The dialog helper comes from getLocalStore(), the getter that also supplied the
            // split shared preferences above.
            AuthAppActivityInjector.injectDialogHelper(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getLocalStore()));
            AuthAppActivityInjector.injectEndpoints(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getEndpoints()));
            // createCordovaConfig builds a new wizard flow factory on every inject call. Injecting
            // two activities through one component would give each its own factory.
            AuthAppActivityInjector.injectNavigator(activity, createCordovaConfig());
            AuthAppActivityInjector.injectBiometricManager(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getBiometricManager()));
            AuthAppActivityInjector.injectCipher(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getCipher()));
            // The same memoized scope that LoginPresenter, the fragment AuthState and OCRPlugin
            // receive from this component.
            AuthAppActivityInjector.injectCoroutineScope(activity, this.coroutineProvider.get());
            AuthAppActivityInjector.injectPresenter(activity, this.authManagerProvider.get());
            AuthAppActivityInjector.injectFormStore(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getDatabase()));
            AuthAppActivityInjector.injectSelraTorManager(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getPunchManager()));
            AuthAppActivityInjector.injectHelper(activity, this.aimSdkManagerProvider.get());
            AuthAppActivityInjector.injectEncryptionHelper(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getSyncManager()));
            AuthAppActivityInjector.injectKeyStoreManager(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getMediaStore()));
            // Passes two values, from getPageCache() and getCacheStore(). These are the getters
            // behind sessionEncryptedCacheManagerProvider and
            // sessionUnencryptedCacheManagerProvider.
            AuthAppActivityInjector.injectSessionCaches(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getPageCache()), Preconditions.checkNotNullFromComponent(this.appComponent.getCacheStore()));
            AuthAppActivityInjector.injectConnectivityManager(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getNetworkingClient()));
            AuthAppActivityInjector.injectDatabase(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getAdpDatabase()));
            return activity;
        }

        /**
         * Returns a new WelcomeScreenTimings on each call. In this document its only caller is
         * createRestPlugin, so every web view build gets a separate tracker.
         */
        private WelcomeScreenTimings createTimeoutTracker() {
            return new WelcomeScreenTimings(Preconditions.checkNotNullFromComponent(this.appComponent.getTelemetry()), Preconditions.checkNotNullFromComponent(this.appComponent.getLocalStore()));
        }

        /**
         * Not memoized. Each call asks the WizardFactory for a new WizardFlow.WizardFlowFactory
         * from the memoized context, environment, database and preferences.
         */
        private WizardFlow.WizardFlowFactory createCordovaConfig() {
            // The Gson passed here comes from cordovaModule.createGson(), not from
            // appComponent.getGson().
            return this.cordovaModule.createFactory(this.contextProvider.get(), Preconditions.checkNotNullFromComponent(this.appComponent.getEnvironment()), Preconditions.checkNotNullFromComponent(this.appComponent.getDatabase()), Preconditions.checkNotNullFromComponent(this.appComponent.getPreferences()), this.cordovaModule.createGson());
        }

        @Override
        public FragmentInjector createFragmentComponent(ActivityAuthHelper activityAuthHelper) {
            // Throws NullPointerException for a null helper before any fragment graph is built.
            Preconditions.checkNotNull(activityAuthHelper);
            // Each call yields a new FragmentComponentImpl with its own flag and
            // AuthFragmentComponent memoization. For example, two helpers get two
            // AuthFragmentComponents, but both wrap this component's single memoized AuthManager
            // provider and coroutine scope.
            return new FragmentComponentImpl(this.selfComponent, activityAuthHelper);
        }

        @Override
        public void inject(AuthAppActivity activity) {
            // The returned activity from injectAuthActivity is not used. Injection works by side
            // effect on the passed instance.
            injectAuthActivity(activity);
        }

        /**
         * Stores the three fields before initialize and initialize2 run. Those two passes must run
         * in this order, because initialize2 reads provider fields that only initialize assigns.
         */
        private AuthComponentImpl(AuthModule authModule, IoDispatcherModule ioDispatcherModule, SsoManagerFactory ssoModule, WizardFactory wizardFactory, AppComponent appComponent, Activity activity) {
            this.appComponent = appComponent;
            this.cordovaModule = wizardFactory;
            this.hostActivity = activity;
            initialize(authModule, ioDispatcherModule, ssoModule, wizardFactory, appComponent, activity);
            // Running this before initialize would give CacheServiceFactory, AuthHelperFactory and
            // the others null providers for every field initialize sets.
            initialize2(authModule, ioDispatcherModule, ssoModule, wizardFactory, appComponent, activity);
        }

        /**
         * Each adapter below holds only the AppComponent and calls one getter on every get(), with
         * no caching. Reuse therefore depends on what the AppComponent returns. A null from the
         * getter makes checkNotNullFromComponent throw NullPointerException at that get().
         */
        private static final class SessionProvider implements Provider<SessionManager> {
            private final AppComponent appComponent;

            SessionProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public SessionManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getSessionManager());
            }
        }

        private static final class MaffManagerProvider implements Provider<MaffManager> {
            private final AppComponent appComponent;

            MaffManagerProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public MaffManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getMaffManager());
            }
        }

        /**
         * Supplies the NetworkManager from getRetryPolicy(). It is captured by the network
         * repository, cache service, AIM SDK helper, auth manager and SSO manager providers.
         */
        private static final class NetworkingClientProvider implements Provider<NetworkManager> {
            private final AppComponent appComponent;

            NetworkingClientProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public NetworkManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getRetryPolicy());
            }
        }

        /**
         * Supplies the LocalizationManager from getReportService(). The activity's base
         * localization manager comes from the same getter.
         */
        private static final class LocalizationManagerProvider implements Provider<LocalizationManager> {
            private final AppComponent appComponent;

            LocalizationManagerProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public LocalizationManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getReportService());
            }
        }

        private static final class SharedPreferencesProvider implements Provider<SharedPreferences> {
            private final AppComponent appComponent;

            SharedPreferencesProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public SharedPreferences get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getPreferences());
            }
        }

        private static final class GsonProvider implements Provider<Gson> {
            private final AppComponent appComponent;

            GsonProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public Gson get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getGson());
            }
        }

        /**
         * Supplies the PunchManager from getPunchManager(). It is captured by the network
         * repository side of the auth manager and by appContextProvider.
         */
        private static final class SelraTorProvider implements Provider<PunchManager> {
            private final AppComponent appComponent;

            SelraTorProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public PunchManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getPunchManager());
            }
        }

        /**
         * Supplies a DynamicShortcutManager taken from getImageCache(). Of the providers shown,
         * only authManagerProvider consumes it.
         */
        private static final class AuthSettingsProvider implements Provider<DynamicShortcutManager> {
            private final AppComponent appComponent;

            AuthSettingsProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public DynamicShortcutManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getImageCache());
            }
        }

        private static final class BiometricProvider implements Provider<BiometricManager> {
            private final AppComponent appComponent;

            BiometricProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public BiometricManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getBiometricManager());
            }
        }

        /**
         * Supplies the EncryptedCacheManager from getEncryptedCacheManager(). This and the next
         * four adapters are the five cache inputs of both CacheServiceFactory and
         * AuthPresenterFactory.
         */
        private static final class CacheStoreProvider implements Provider<EncryptedCacheManager> {
            private final AppComponent appComponent;

            CacheStoreProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public EncryptedCacheManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getEncryptedCacheManager());
            }
        }

        /**
         * Supplies the UnencryptedCacheManager2 from getOfflineCache().
         */
        private static final class CacheKeyProvider implements Provider<UnencryptedCacheManager2> {
            private final AppComponent appComponent;

            CacheKeyProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public UnencryptedCacheManager2 get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getOfflineCache());
            }
        }

        /**
         * Supplies the SessionEncryptedCacheManager from getPageCache(). EncryptedCacheStore in
         * the fragment graph reads that getter directly.
         */
        private static final class CacheManagerProvider implements Provider<SessionEncryptedCacheManager> {
            private final AppComponent appComponent;

            CacheManagerProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public SessionEncryptedCacheManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getPageCache());
            }
        }

        /**
         * Supplies the SessionUnencryptedCacheManager from getCacheStore().
         */
        private static final class CacheRepositoryProvider implements Provider<SessionUnencryptedCacheManager> {
            private final AppComponent appComponent;

            CacheRepositoryProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public SessionUnencryptedCacheManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getCacheStore());
            }
        }

        /**
         * Supplies the UnencryptedCacheManager from getCacheProvider().
         */
        private static final class CacheRequestProvider implements Provider<UnencryptedCacheManager> {
            private final AppComponent appComponent;

            CacheRequestProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public UnencryptedCacheManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getCacheProvider());
            }
        }

        /**
         * Supplies a KeyStoreManager from getMediaStore(). It feeds only authManagerProvider here.
         */
        private static final class LocationSettingsProvider implements Provider<KeyStoreManager> {
            private final AppComponent appComponent;

            LocationSettingsProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public KeyStoreManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getMediaStore());
            }
        }

        /**
         * Supplies SplitSharedPreferences from getLocalStore(). It is captured by welcome timings,
         * FeatureFlagFactory, the AIM SDK helper, auth manager, SSO manager and login presenter,
         * and it is wrapped lazily for each AuthPlugin.
         */
        private static final class OfflineRepositoryProvider implements Provider<SplitSharedPreferences> {
            private final AppComponent appComponent;

            OfflineRepositoryProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public SplitSharedPreferences get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getLocalStore());
            }
        }

        /**
         * Supplies the AnalyticsManager from getTelemetry(). It backs analyticsManagerProvider.
         */
        private static final class SessionStateProvider implements Provider<AnalyticsManager> {
            private final AppComponent appComponent;

            SessionStateProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public AnalyticsManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getTelemetry());
            }
        }

        /**
         * Supplies the Cipher from getCipher(). The activity's injectCipher reads the same getter
         * directly.
         */
        private static final class CipherProvider implements Provider<Cipher> {
            private final AppComponent appComponent;

            CipherProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public Cipher get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getCipher());
            }
        }

        /**
         * Supplies the OlpMigrationManager from getSyncManager(). The activity's encryption helper
         * comes from that same getter.
         */
        private static final class AuthRepositoryProvider implements Provider<OlpMigrationManager> {
            private final AppComponent appComponent;

            AuthRepositoryProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public OlpMigrationManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getSyncManager());
            }
        }

        /**
         * Supplies the FeatureManager from getAppState(). The activity's base feature manager uses
         * the same getter.
         */
        private static final class NotificationProvider implements Provider<FeatureManager> {
            private final AppComponent appComponent;

            NotificationProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public FeatureManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getAppState());
            }
        }

        /**
         * Supplies the NetworkConnectivityManager from getNetworkingClient(). The activity's
         * connectivity manager and EventPlugin read that getter directly.
         */
        private static final class ConnectivityManagerProvider implements Provider<NetworkConnectivityManager> {
            private final AppComponent appComponent;

            ConnectivityManagerProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public NetworkConnectivityManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getNetworkingClient());
            }
        }

        /**
         * Supplies a LocationTracker from getAnalytics(). The location plugin and MapPlugin in the
         * fragment graph read that getter directly.
         */
        private static final class LocationServiceProvider implements Provider<LocationTracker> {
            private final AppComponent appComponent;

            LocationServiceProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public LocationTracker get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getAnalytics());
            }
        }

        /**
         * Supplies the String from getBaseUrl(). It is captured by appContextProvider and
         * ssoManagerProvider, and AnalyticsPlugin reads the getter directly.
         */
        private static final class BaseUrlProvider implements Provider<String> {
            private final AppComponent appComponent;

            BaseUrlProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public String get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getBaseUrl());
            }
        }

        private static final class EndpointsProvider implements Provider<AppEndpoints> {
            private final AppComponent appComponent;

            EndpointsProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public AppEndpoints get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getEndpoints());
            }
        }

        /**
         * Supplies the RemoteConfigManager from getRemoteConfig(). It is captured by appContext,
         * auth manager, SSO-free login presenter wiring and the presenter itself.
         */
        private static final class AppEnvironmentProvider implements Provider<RemoteConfigManager> {
            private final AppComponent appComponent;

            AppEnvironmentProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public RemoteConfigManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getRemoteConfig());
            }
        }

        /**
         * Supplies the SessionConfigManager from getSessionStore(). It is captured by
         * appContextProvider and ssoManagerProvider.
         */
        private static final class AuthManagerProvider implements Provider<SessionConfigManager> {
            private final AppComponent appComponent;

            AuthManagerProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public SessionConfigManager get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getSessionStore());
            }
        }

        /**
         * Supplies the AppEnvironment from getEnvironment(). createCordovaConfig and
         * AnalyticsPlugin call that getter directly instead.
         */
        private static final class EnvironmentProvider implements Provider<AppEnvironment> {
            private final AppComponent appComponent;

            EnvironmentProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public AppEnvironment get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getEnvironment());
            }
        }

        /**
         * Supplies the AnalyticsTracker from getDatabase(). It is captured by ssoManagerProvider
         * and loginPresenterProvider.
         */
        private static final class AnalyticsTrackerProvider implements Provider<AnalyticsTracker> {
            private final AppComponent appComponent;

            AnalyticsTrackerProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public AnalyticsTracker get() {
                return Preconditions.checkNotNullFromComponent(this.appComponent.getDatabase());
            }
        }
    }

    /**
     * The graph for one fragment helper. Plugins, the web view and its Cordova pieces are rebuilt
     * on every injection. Only flagProvider and authFragmentComponentProvider are kept, each
     * behind DoubleCheck.provider.
     */
    private static final class FragmentComponentImpl implements FragmentInjector {
        /**
         * Memoized value from FlagFactory over this component's ActivityAuthHelper. It must be
         * assigned before authFragmentComponentProvider, which captures it.
         */
        private Provider flagProvider;

        /**
         * Its first get() happens in injectFragment. Later fragments injected through this same
         * component receive the same AuthFragmentComponent.
         */
        private Provider<AuthFragmentComponent> authFragmentComponentProvider;

        private final FragmentComponentImpl selfComponent = this;

        /**
         * Every AppComponent lookup in this class goes through parentComponent.appComponent. The
         * shared memoized providers, such as coroutineProvider, authManagerProvider and
         * appContextProvider, are also read from here.
         */
        private final AuthComponentImpl parentComponent;

        /**
         * One WebViewModule per fragment component. It is passed to every web-view, Cordova and
         * plugin-collection factory call made by this instance.
         */
        private final WebViewModule webViewModule;

        private PaycardPlugin createPaycardPlugin() {
            return new PaycardPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getDatabase()));
        }

        private QrPlugin createQrPlugin() {
            return new QrPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getTelemetry()));
        }

        private RESTPlugin createRestPlugin() {
            // Takes nine AppComponent values plus a new WelcomeScreenTimings from the parent's
            // createTimeoutTracker. It is the only plugin here that gets its own tracker.
            return new RESTPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getGson()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSessionManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getTelemetry()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getDatabase()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getRetryPolicy()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getCipher()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getReportService()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getBiometricManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getKeyStore()), this.parentComponent.createTimeoutTracker());
        }

        private SMSPlugin createSmsPlugin() {
            return new SMSPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getDatabase()));
        }

        private SettingsStorePlugin createSettingsStorePlugin() {
            return new SettingsStorePlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSessionManager()));
        }

        private WizardPlugin createWizardPlugin() {
            return new WizardPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getDatabase()));
        }

        private DocumentSharer createDocumentsHelper() {
            // Holds the host Activity alongside the retry policy, report service and database
            // values. Each ActionPlugin gets its own DocumentSharer.
            return new DocumentSharer(this.parentComponent.hostActivity, Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getRetryPolicy()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getReportService()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getDatabase()));
        }

        private ADPLocationPlugin createLocationPlugin() {
            return new ADPLocationPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getAnalytics()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getReportService()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSessionManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getRetryPolicy()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getPreferences()));
        }

        private ADPWebView createWebView() {
            // Each call builds a new web view, together with a new Cordova interface, plugin-name
            // list, preferences and full plugin set. Injecting one fragment twice would create two
            // web views.
            return WebViewFactory.provideWebView(this.webViewModule, this.parentComponent.hostActivity, Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getMaffManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getReportService()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getRetryPolicy()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSessionManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getDatabase()), createCordovaInterface(), createPluginEntries(), createCordovaPreferences(), createPlugins(), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getLocalStore()));
        }

        private ActionPlugin createActionPlugin() {
            return new ActionPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSessionManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getReportService()), createDocumentsHelper(), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getEncryptedCacheManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getPunchManager()));
        }

        private AnalyticsPlugin createAnalyticsPlugin() {
            return new AnalyticsPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getTelemetry()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getBaseUrl()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getEnvironment()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSessionManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getPunchManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getLocalStore()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getDeviceInfo()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getGson()));
        }

        /**
         * Passes a DoubleCheck.lazy over the parent's split shared preferences provider.
         * getLocalStore() is not called until the plugin first asks, and then once per Lazy. Each
         * AuthPlugin has its own Lazy.
         */
        private AuthPlugin createAuthPlugin() {
            // The local store is handed over lazily.
            return new AuthPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSessionManager()), DoubleCheck.lazy(this.parentComponent.splitSharedPreferencesProvider), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getGson()));
        }

        private EncryptedCacheStore createCacheHelper() {
            return new EncryptedCacheStore(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getEncryptedCacheManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getPageCache()));
        }

        /**
         * Each CachePlugin gets its own EncryptedCacheStore over the encrypted cache and the page
         * cache.
         */
        private CachePlugin createCachePlugin() {
            return new CachePlugin(createCacheHelper());
        }

        private ChatPlugin createChatPlugin() {
            return new ChatPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getTelemetry()));
        }

        private Collection createPlugins() {
            // Builds 23 plugins in the order PluginCollectionFactory.providePlugins takes them,
            // all new on each call. UIComponentsPlugin and ViewPlugin take no arguments, and only
            // OCRPlugin draws on the parent's memoized coroutine scope.
            return PluginCollectionFactory.providePlugins(this.webViewModule, createActionPlugin(), createAnalyticsPlugin(), createAuthPlugin(), createCachePlugin(), createChatPlugin(), createCompanionPlugin(), createContainerPlugin(), createEventPlugin(), createExtensionPlugin(), createFileManagementPlugin(), createLocationPlugin(), createMapPlugin(), createMemoryStorePlugin(), createNfcPlugin(), createOcrPlugin(), createPaycardPlugin(), createQrPlugin(), createRestPlugin(), createSettingsStorePlugin(), createSmsPlugin(), new UIComponentsPlugin(), new ViewPlugin(), createWizardPlugin());
        }

        /**
         * Takes a fresh FeatureFlagManager from the parent on every call.
         */
        private CompanionAppPlugin createCompanionPlugin() {
            return new CompanionAppPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSsoManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getTelemetry()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getReportService()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSessionManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getGson()), this.parentComponent.createOfflineRepository());
        }

        private ConfigXmlParser createConfigXmlParser() {
            // Not memoized. createPluginEntries and createCordovaPreferences each call it, so one
            // createWebView call asks ConfigXmlParserFactory twice.
            return ConfigXmlParserFactory.provideConfigXmlParser(this.webViewModule, this.parentComponent.hostActivity);
        }

        private ContainerPlugin createContainerPlugin() {
            // Receives the parent's appContextProvider itself, together with the report service,
            // session manager and Gson.
            return new ContainerPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getReportService()), this.parentComponent.appContextProvider, Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSessionManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getGson()));
        }

        private CordovaInterfaceImpl createCordovaInterface() {
            return CordovaInterfaceFactory.provideCordovaInterface(this.webViewModule, this.parentComponent.hostActivity);
        }

        private CordovaPreferences createCordovaPreferences() {
            return CordovaPreferencesFactory.provideCordovaPreferences(this.webViewModule, createConfigXmlParser());
        }

        private EventPlugin createEventPlugin() {
            // Like ContainerPlugin, receives the parent's appContextProvider itself. The other
            // arguments come from getNetworkingClient, getAppManager and getGson.
            return new EventPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getNetworkingClient()), this.parentComponent.appContextProvider, Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getAppManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getGson()));
        }

        private ExtensionPlugin createExtensionPlugin() {
            return new ExtensionPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSessionManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getNotificationCenter()));
        }

        private FileManagementPlugin createFileManagementPlugin() {
            return new FileManagementPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getRetryPolicy()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSessionManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getDatabase()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getReportService()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getGson()));
        }

        /**
         * Runs once from the constructor. flagProvider is assigned first because the AuthState
         * factory on the next line captures it.
         */
        private void initialize(ActivityAuthHelper activityAuthHelper) {
            this.flagProvider = DoubleCheck.provider(FlagFactory.create(activityAuthHelper));
            // Combines the helper with the parent's memoized AuthManager and coroutine-scope
            // providers and its telemetry-backed analytics provider. Fragments from different
            // helpers therefore share those parent objects.
            this.authFragmentComponentProvider = DoubleCheck.provider(AuthStateFactory.create(activityAuthHelper, this.parentComponent.authManagerProvider, this.parentComponent.analyticsManagerProvider, this.flagProvider, this.parentComponent.coroutineProvider));
        }

        /**
         * The component comes from the memoized provider, while the web view and Cordova interface
         * are built fresh on each call.
         */
        private AuthAppFragment injectFragment(AuthAppFragment fragment) {
            AuthAppFragmentInjector.injectComponent(fragment, this.authFragmentComponentProvider.get());
            AuthAppFragmentInjector.injectWebClient(fragment, createWebView());
            // A separate createCordovaInterface call from the one made inside createWebView on the
            // line above.
            AuthAppFragmentInjector.injectCordovaInterface(fragment, createCordovaInterface());
            return fragment;
        }

        private List createPluginEntries() {
            // Plugin names are read through its own ConfigXmlParser, built by
            // createConfigXmlParser.
            return PluginNamesFactory.providePluginNames(this.webViewModule, createConfigXmlParser());
        }

        private MapPlugin createMapPlugin() {
            return new MapPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getTelemetry()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getGson()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getAnalytics()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getLocalStore()));
        }

        private MemoryStorePlugin createMemoryStorePlugin() {
            // MemoryStorePlugin is the only plugin built from getSecureStore().
            return new MemoryStorePlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSecureStore()));
        }

        private NFCPlugin createNfcPlugin() {
            return new NFCPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getTelemetry()));
        }

        private OCRPlugin createOcrPlugin() {
            // The last argument is the parent's memoized scope, so OCR work runs in the same scope
            // as the activity and LoginPresenter.
            return new OCRPlugin(Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getDatabase()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getRetryPolicy()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getSessionManager()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getReportService()), Preconditions.checkNotNullFromComponent(this.parentComponent.appComponent.getGson()), this.parentComponent.coroutineProvider.get());
        }

        @Override
        public void inject(AuthAppFragment fragment) {
            // Returns nothing. injectFragment's return value, the same fragment, is not used.
            injectFragment(fragment);
        }

        private FragmentComponentImpl(AuthComponentImpl parentComponent, ActivityAuthHelper activityAuthHelper) {
            this.parentComponent = parentComponent;
            // Created before initialize and kept for this component's lifetime, so every web view
            // built here shares one WebViewModule.
            this.webViewModule = new WebViewModule();
            initialize(activityAuthHelper);
        }
    }
}
