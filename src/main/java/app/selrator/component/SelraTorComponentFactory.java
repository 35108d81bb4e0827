/*
 * Builds and injects the dependencies for a group of fragments: the punch screen, offline transfer
 * and its code and work-type pickers, the filter list, business structures, attestation and two
 * QR-code screens. A Builder collects a SelraTorModule and a parent AppComponent, and build()
 * creates SelraTorComponentImpl, whose constructor runs initialize and then initialize2 to wire a
 * graph of providers. Providers wrapped in DoubleCheck hand out one cached object per component,
 * so fragments injected by the same component share those view models. The nested providers and
 * the create helpers ask the parent again on every call. Each public inject method sets one
 * fragment's fields in a fixed order through that fragment's members-injector class.
 */
package app.selrator.component;

import android.content.SharedPreferences;

import app.analytics.AnalyticsManager;
import app.injection.AppComponent;
import com.galratra.android.FeatureManager;
import com.galratra.android.auth.AuthHelperFactory;
import com.galratra.android.auth.AuthPresenterFactory;
import com.galratra.android.biometric.BiometricHelperFactory;
import com.galratra.android.biometric.BiometricManager;
import com.galratra.android.cache.CacheServiceFactory;
import com.galratra.android.cache.EncryptedCacheManager;
import com.galratra.android.cache.SessionEncryptedCacheManager;
import com.galratra.android.cache.SessionUnencryptedCacheManager;
import com.galratra.android.cache.UnencryptedCacheManager;
import com.galratra.android.cache.UnencryptedCacheManager2;
import com.galratra.android.maffmanager.MaffManager;
import com.galratra.android.models.AppContext_Factory;
import com.galratra.android.models.AppEndpoints;
import com.galratra.android.models.AppEnvironment;
import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.networking.tokenauth.BackgroundNetworkErrorReporter;
import com.galratra.android.networking.tokenauth.BackgroundTokenReporter;
import com.galratra.android.networking.tokenauth.MobileTokenManager;
import com.galratra.android.selrator.SelraTorView;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.selrator.TimeRequestManager;
import com.galratra.android.selrator.ui.AttestationFragment;
import com.galratra.android.selrator.ui.AttestationFragmentMembersInjector;
import com.galratra.android.selrator.ui.SelraTorFragmentMembersInjector;
import com.galratra.android.selrator.ui.SelraTorFragment;
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresFragment;
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresFragmentInjector;
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModel;
import com.galratra.android.selrator.ui.filterselection.FilterListFragment;
import com.galratra.android.selrator.ui.qrcode.OfflineTransferQRScannerFragment;
import com.galratra.android.selrator.ui.qrcode.QrCodeViewFragment;
import com.galratra.android.selrator.ui.transfer.OfflineRecentTransfersFragment;
import com.galratra.android.selrator.ui.transfer.OfflineRecentTransfersFragment_MembersInjector;
import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment;
import com.galratra.android.selrator.ui.transfer.OfflineTransferFragmentInjector;
import com.galratra.android.selrator.ui.transfercodeselection.OfflineCodeSelectionFragment;
import com.galratra.android.selrator.ui.transfercodeselection.OfflineCodeSelectionFragment_MembersInjector;
import com.galratra.android.selrator.ui.workforcemanagercodeselection.WorkForceManagerCodeSelectionFragment;
import com.galratra.android.selrator.ui.workforcemanagercodeselection.WorkForceManagerCodeSelectionFragmentMembersInjector;
import com.galratra.android.selrator.ui.worktypecodeselection.WorkTypeCodeSelectionFragment;
import com.galratra.android.selrator.ui.worktypecodeselection.WorkTypeCodeSelectionFragmentMembersInjector;
import com.galratra.android.selrator.ui.worktypecodeselection.WorkTypeSelectionFragment;
import com.galratra.android.selrator.ui.worktypecodeselection.WorkTypeSelectionFragmentMembersInjector;
import com.galratra.android.selrator.viewmodel.AttestationViewModel;
import com.galratra.android.selrator.viewmodel.CommentsViewModel;
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.galratra.android.session.SessionConfigManager;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;
import androidx.recyclerview.widget.ItemTouchHelper;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import featureflag.FeatureFlagFactory;
import app.featureflags.FeatureFlagManager;
import filterlist.FilterListFragmentInjector;
import app.secure.KeyStoreManager;
import app.localization.LocalizationManager;
import app.location.LocationTracker;
import app.aim.OlpMigrationManager;
import app.prefs.SplitSharedPreferences;
import app.analytics.clock.OfflineTimeTracker;
import punch.PunchDataFactory_Factory;
import punch.PunchStorage_Factory;
import app.analytics.clock.QuickClockAnalytics;
import app.selrator.view.PunchLogAdapter;
import qrcodes.OfflineTransferQRScannerFragmentInjector;
import qrcodes.QrCodeViewFragmentInjector;
import app.shortcut.DynamicShortcutManager;
import sessiontoken.TokenAuthenticatorFactory;
import app.auth.session.SessionTokenFactory;
import sessiontoken.UserIdFactory;
import welcome.WelcomeScreenTimingsFactory;
import analytics2.AnalyticsTracker;
import app.preload.WebViewPreloaderFactory;

import javax.crypto.Cipher;

/**
 * Being abstract and holding only a static method, this class cannot be instantiated, so callers
 * always start from builder().
 */
public abstract class SelraTorComponentFactory {
    /**
     * Each call returns a new, empty Builder. Components built from separate builders share no
     * DoubleCheck-cached objects, except whatever the parent component itself hands out.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The builder collects the inputs of one component. setAppDependencies and
     * setSelraTorModule must both be called before build(). cacheModule has no setter here and
     * is filled in by build().
     */
    public static final class Builder {
        /**
         * Stays null until setSelraTorModule runs. The module is then passed to every
         * module-backed factory in initialize and initialize2.
         */
        private SelraTorModule dependencies;

        /**
         * The SessionTokenFactory kept here becomes the component's cacheDependency. That one
         * instance is given to TokenAuthenticatorFactory and UserIdFactory on every
         * SelraTorFragment injection.
         */
        private SessionTokenFactory cacheModule;

        /**
         * The built component keeps this reference and calls its getters at injection time rather
         * than copying values at build time.
         */
        private AppComponent appDependencies;

        private Builder() {
        }

        /**
         * Null is rejected at once with NullPointerException, so a missing parent surfaces here
         * rather than in build(). Calling the setter twice keeps the last value.
         */
        public Builder setAppDependencies(AppComponent appDependencies) {
            this.appDependencies = Preconditions.checkNotNull(appDependencies);
            return this;
        }

        /**
         * The checks run in a fixed order: module first, then the SessionTokenFactory default,
         * then the parent. With both inputs missing, the exception names SelraTorModule. Each
         * successful call returns a new component with its own set of cached singletons.
         */
        public FragmentInjector build() {
            // This throws IllegalStateException when setSelraTorModule was never called.
            Preconditions.checkBuilderRequirement(dependencies, SelraTorModule.class);
            // Only null triggers the default. Because nothing else assigns cacheModule, a Builder
            // that builds twice reuses the SessionTokenFactory created on the first call, so both
            // components share it.
            if (cacheModule == null) {
                this.cacheModule = new SessionTokenFactory();
            }
            // This runs after the default is filled in, so the IllegalStateException naming
            // AppComponent only appears once the module has already been set.
            Preconditions.checkBuilderRequirement(appDependencies, AppComponent.class);
            // The component stores its own references to these values, so later setter calls on
            // this Builder do not change a component that is already built.
            return new SelraTorComponentImpl(dependencies, cacheModule, appDependencies);
        }

        /**
         * A null argument throws NullPointerException. The module is required by the
         * DoubleCheck-wrapped factories such as ActivityFactory and PunchViewModelModule.
         */
        public Builder setSelraTorModule(SelraTorModule dependencies) {
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }
    }

    /**
     * Implements each FragmentInjector method by delegating to a private helper. That helper sets
     * fields through the matching members-injector class, using cached providers, fresh helper
     * objects or direct parent getters.
     */
    private static final class SelraTorComponentImpl implements FragmentInjector {
        private final SelraTorComponentImpl componentInstance = this;

        /**
         * Not cached: each get() calls parentComponent.getPunchManager() again. It feeds
         * AppContext, the auth presenter, the repository, the view-model factories and the
         * transfer storage.
         */
        private Provider punchManagerProvider;

        private Provider apiClientProvider;

        private Provider statusProvider;

        private Provider userProvider;

        /**
         * Caches the ActivityFactory result after the first get(). That one object is shared by
         * WebViewPreloaderFactory, AppContext, the auth helper, the auth presenter and
         * NativeSsoManagerFactory.
         */
        private Provider endpointsProvider;

        private Provider baseUrlProvider;

        private Provider sessionProvider;

        private Provider networkProvider;

        private Provider biometricProvider;

        private Provider settingsProvider;

        private Provider gsonProvider;

        private Provider appStateProvider;

        private Provider maffProvider;

        private Provider preferencesProvider;

        /**
         * Not wrapped in DoubleCheck here, so any reuse across get() calls depends on
         * WebViewPreloaderFactory alone. Its only consumer is AuthPresenterFactory.
         */
        private Provider tokenAuthProvider;

        private Provider dynamicShortcutManagerProvider;

        private Provider cacheStoreProvider;

        private Provider cacheUserProvider;

        private Provider cacheRepoProvider;

        private Provider cacheSyncProvider;

        private Provider cacheKeyProvider;

        private Provider keyStoreManagerProvider;

        private Provider provideBiometricAuthManagerProvider;

        private Provider tokenRefresherProvider;

        private Provider cipherProvider;

        private Provider tokenStoreProvider;

        private Provider networkServiceProvider;

        private Provider configProvider;

        private Provider appEndpointsProvider;

        private Provider remoteConfigProvider;

        private Provider sessionStoreProvider;

        /**
         * Built by CacheServiceFactory from the five cache-manager providers plus network and
         * Gson. Its only consumer is AppContext_Factory.
         */
        private Provider cacheProvider;

        private Provider offlineCipherProvider;

        private Provider environmentProvider;

        private Provider appContextProvider;

        private Provider authProvider;

        private Provider authServiceProvider;

        private Provider punchServiceProvider;

        private Provider punchRepositoryProvider;

        private Provider punchDataProvider;

        private Provider offlineStateProvider;

        /**
         * Caches one SelraTorView. The same provider is passed to PunchPresenterModule and read
         * directly when injecting SelraTorFragment.
         */
        private Provider selraTorViewProvider;

        /**
         * Its cached value is cast to PunchLogAdapter for SelraTorFragment's location-tracker
         * field.
         */
        private Provider settingsPresenterProvider;

        /**
         * Its cached value is cast to ItemTouchHelper for SelraTorFragment's key-store field.
         */
        private Provider apiConverterFactoryProvider;

        /**
         * Not cached; it is consumed only by TransferViewModelModule when punchStorageProvider is
         * built.
         */
        private Provider encryptedCacheManagerProvider;

        /**
         * Caches the object built by TransferViewModelModule. It is the only input besides the
         * module to ViewModelModule, which yields offlineTransferViewModelProvider.
         */
        private Provider punchStorageProvider;

        /**
         * Consumed only by CodeSelectionViewModelFactory to produce databaseManagerProvider.
         */
        private Provider cacheDatabaseProvider;

        /**
         * Caches the CommentsViewModel that FilterListFragment and OfflineTransferFragment both
         * receive, so those two screens share it.
         */
        private Provider databaseManagerProvider;

        /**
         * Assigned in initialize and read by initialize2, which is why the two initializers must
         * run in that order.
         */
        private Provider preferenceStorageProvider;

        /**
         * Caches the BusinessStructuresViewModel shared by OfflineTransferFragment,
         * BusinessStructuresFragment and QrCodeViewFragment.
         */
        private Provider codeSelectionViewModelProvider;

        /**
         * Caches one OfflineTransferViewModel per component. Eight fragments receive it: the
         * transfer, recent-transfers, offline code selection, workforce code, work-type code,
         * work-type, QR view and QR scanner fragments. It is the state those screens share.
         */
        private Provider offlineTransferViewModelProvider;

        /**
         * Consumed only by OfflineViewModelFactory when workTypeStorageProvider is built.
         */
        private Provider workTypeViewModelProvider;

        /**
         * Its cached value is cast to AttestationViewModel for AttestationFragment. It is assigned
         * only in initialize2.
         */
        private Provider workTypeStorageProvider;

        /**
         * Read directly by the create and inject helpers. Each nested provider keeps its own
         * reference to the same parent object.
         */
        private final AppComponent parentComponent;

        /**
         * The SessionTokenFactory handed over by the Builder. It is reused by every
         * createMobileTokenManager and buildTokenUrl call of this component.
         */
        private final SessionTokenFactory cacheDependency;

        private SelraTorComponentImpl(SelraTorModule dependencies,
                                          SessionTokenFactory cacheDependency, AppComponent parentComponent) {

            // These fields are stored before the providers are built. The inject helpers read the
            // fields, while initialize and initialize2 work from their parameters.
            this.parentComponent = parentComponent;
            this.cacheDependency = cacheDependency;
            // initialize must come first because initialize2 builds codeSelectionViewModelProvider
            // from preferenceStorageProvider. Reversing the calls would pass a null
            // preferenceStorageProvider to BusinessStructuresViewModelProviderFactory.
            initialize(dependencies, cacheDependency, parentComponent);
            initialize2(dependencies, cacheDependency, parentComponent);
        }

        /**
         * Returns a new reporter on every call, wrapping the parent's telemetry object. Its only
         * caller is createMobileTokenManager.
         */
        private BackgroundNetworkErrorReporter createBackgroundNetworkErrorReporter() {
            return new BackgroundNetworkErrorReporter(Preconditions.checkNotNullFromComponent(parentComponent.getTelemetry()));
        }

        /**
         * Like the error reporter, it returns a new instance per call around the telemetry object,
         * and is used only inside createMobileTokenManager.
         */
        private BackgroundTokenReporter createBackgroundTokenReporter() {
            return new BackgroundTokenReporter(Preconditions.checkNotNullFromComponent(parentComponent.getTelemetry()));
        }

        /**
         * This returns a new FeatureFlagManager on every call. SelraTorFragment therefore
         * receives two distinct instances from its two injections, and each
         * OfflineTransferFragment gets one of its own.
         */
        private FeatureFlagManager createFeatureFlagManager() {
            return new FeatureFlagManager(Preconditions.checkNotNullFromComponent(parentComponent.getLocalStore()));
        }

        /**
         * Returns a fresh tracker for each injection of WorkTypeCodeSelectionFragment or
         * OfflineCodeSelectionFragment, so those fragments never share one.
         */
        private OfflineTimeTracker createOfflineTimeTracker() {
            return new OfflineTimeTracker(Preconditions.checkNotNullFromComponent(parentComponent.getTelemetry()));
        }

        /**
         * Returns a new instance per call. Its only use is SelraTorFragment's navigator field.
         */
        private QuickClockAnalytics createQuickClockAnalytics() {
            return new QuickClockAnalytics(Preconditions.checkNotNullFromComponent(parentComponent.getTelemetry()));
        }

        /**
         * A fresh token manager is built for each SelraTorFragment injection. All parent
         * getters are evaluated before the factory runs. A null from any of them throws
         * NullPointerException and leaves the fragment fields injected after this one unset.
         */
        private MobileTokenManager createMobileTokenManager() {
            return TokenAuthenticatorFactory.provideTokenAuthenticator(cacheDependency, Preconditions.checkNotNullFromComponent(parentComponent.getLocalStore()), Preconditions.checkNotNullFromComponent(parentComponent.getRetryPolicy()), Preconditions.checkNotNullFromComponent(parentComponent.getGson()), buildTokenUrl(), createBackgroundTokenReporter(), createBackgroundNetworkErrorReporter(), Preconditions.checkNotNullFromComponent(parentComponent.getSessionManager()), Preconditions.checkNotNullFromComponent(parentComponent.getAccessToken()), Preconditions.checkNotNullFromComponent(parentComponent.getBackgroundErrors()));
        }

        /**
         * Computes the String argument for the token authenticator factory from cacheDependency,
         * the session manager and the local store. It runs again on every createMobileTokenManager
         * call rather than being cached.
         */
        private String buildTokenUrl() {
            return UserIdFactory.provideUserId(cacheDependency, Preconditions.checkNotNullFromComponent(parentComponent.getSessionManager()), Preconditions.checkNotNullFromComponent(parentComponent.getLocalStore()));
        }

        /**
         * Sets the shared OfflineTransferViewModel first, then the parent's PunchManager as the
         * view-model factory, then the LocalizationManager. A null from either parent getter
         * throws NullPointerException after the view model is already set.
         */
        private WorkForceManagerCodeSelectionFragment injectWorkForceManagerCodeSelectionFragment2(
                WorkForceManagerCodeSelectionFragment instance) {

            // The cast succeeds only if ViewModelModule yields an OfflineTransferViewModel. Any
            // other type throws ClassCastException at injection time, before later fields are set.
            WorkForceManagerCodeSelectionFragmentMembersInjector.injectViewModel(instance, (OfflineTransferViewModel) offlineTransferViewModelProvider.get());
            WorkForceManagerCodeSelectionFragmentMembersInjector.injectViewModelFactory(instance, Preconditions.checkNotNullFromComponent(parentComponent.getPunchManager()));
            WorkForceManagerCodeSelectionFragmentMembersInjector.injectLocalizationManager(instance, Preconditions.checkNotNullFromComponent(parentComponent.getReportService()));

            return instance;
        }

        /**
         * Sets five fields in order: the shared view model, PunchManager, the telemetry object as
         * preferences, a fresh OfflineTimeTracker, then localization. The first failure stops the
         * rest.
         */
        private WorkTypeCodeSelectionFragment injectWorkTypeCodeSelectionFragment2(
                WorkTypeCodeSelectionFragment instance) {

            WorkTypeCodeSelectionFragmentMembersInjector.injectViewModel(instance, (OfflineTransferViewModel) offlineTransferViewModelProvider.get());
            WorkTypeCodeSelectionFragmentMembersInjector.injectViewModelFactory(instance, Preconditions.checkNotNullFromComponent(parentComponent.getPunchManager()));
            // The preferences field receives the object from getTelemetry, the same getter that
            // backs apiClientProvider.
            WorkTypeCodeSelectionFragmentMembersInjector.injectPreferences(instance, Preconditions.checkNotNullFromComponent(parentComponent.getTelemetry()));
            WorkTypeCodeSelectionFragmentMembersInjector.injectOfflineAnalytics(instance, createOfflineTimeTracker());
            WorkTypeCodeSelectionFragmentMembersInjector.injectLocalizationManager(instance, Preconditions.checkNotNullFromComponent(parentComponent.getReportService()));

            return instance;
        }

        /**
         * Sets just two fields: the shared OfflineTransferViewModel and the LocalizationManager
         * from getReportService.
         */
        private WorkTypeSelectionFragment injectWorkTypeSelectionFragment2(WorkTypeSelectionFragment instance) {
            WorkTypeSelectionFragmentMembersInjector.injectViewModel(instance, (OfflineTransferViewModel) offlineTransferViewModelProvider.get());
            WorkTypeSelectionFragmentMembersInjector.injectLocalizationManager(instance, Preconditions.checkNotNullFromComponent(parentComponent.getReportService()));

            return instance;
        }

        /**
         * Assigns providers in dependency order. Each provider passed to a create call is set
         * higher up, because a field still null at that point would be passed as null. For
         * example, tokenAuthProvider needs endpoints, network, preferences and Gson, which are all
         * assigned before it.
         */
        private void initialize(final SelraTorModule dependencies,
                                final SessionTokenFactory cacheDependency,
                                final AppComponent parentComponent) {
            // The nested providers only hold the parent. Nothing is fetched from it until get() is
            // called, so building the component performs no parent lookups.
            this.punchManagerProvider = new PunchManagerProvider(parentComponent);
            this.apiClientProvider = new ApiClientProvider(parentComponent);
            this.statusProvider = new StatusProvider(parentComponent);
            this.userProvider = new UserProvider(parentComponent);
            // DoubleCheck keeps the first get() result, so every consumer of endpointsProvider
            // shares one object per component.
            this.endpointsProvider = DoubleCheck.provider(ActivityFactory.create(dependencies));
            this.baseUrlProvider = new BaseUrlProvider(parentComponent);
            this.sessionProvider = new SessionProvider(parentComponent);
            this.networkProvider = new NetworkProvider(parentComponent);
            this.biometricProvider = new BiometricProvider(parentComponent);
            this.settingsProvider = new SettingsProvider(parentComponent);
            this.gsonProvider = new GsonProvider(parentComponent);
            this.appStateProvider = new AppStateProvider(parentComponent);
            this.maffProvider = new MaffProvider(parentComponent);
            this.preferencesProvider = new PreferencesProvider(parentComponent);
            this.tokenAuthProvider = WebViewPreloaderFactory.create(endpointsProvider, networkProvider, preferencesProvider, gsonProvider);
            this.dynamicShortcutManagerProvider = new DynamicShortcutManagerProvider(parentComponent);
            this.cacheStoreProvider = new CacheStoreProvider(parentComponent);
            this.cacheUserProvider = new CacheUserProvider(parentComponent);
            this.cacheRepoProvider = new CacheRepoProvider(parentComponent);
            this.cacheSyncProvider = new CacheSyncProvider(parentComponent);
            this.cacheKeyProvider = new CacheKeyProvider(parentComponent);
            this.keyStoreManagerProvider = new KeyStoreManagerProvider(parentComponent);
            // Both the biometric helper and the token refresher read telemetry through
            // apiClientProvider; the refresher also reads the local store through
            // settingsProvider.
            this.provideBiometricAuthManagerProvider = BiometricHelperFactory.create(apiClientProvider);
            this.tokenRefresherProvider = WelcomeScreenTimingsFactory.create(apiClientProvider, settingsProvider);
            this.cipherProvider = new CipherProvider(parentComponent);
            this.tokenStoreProvider = new TokenStoreProvider(parentComponent);
            this.networkServiceProvider = new NetworkServiceProvider(parentComponent);
            this.configProvider = new ConfigProvider(parentComponent);
            this.appEndpointsProvider = new AppEndpointsProvider(parentComponent);
            this.remoteConfigProvider = new RemoteConfigProvider(parentComponent);
            this.sessionStoreProvider = new SessionStoreProvider(parentComponent);
            this.cacheProvider = CacheServiceFactory.create(cacheStoreProvider, cacheUserProvider, cacheRepoProvider, cacheSyncProvider, cacheKeyProvider, networkProvider, gsonProvider);
            this.offlineCipherProvider = FeatureFlagFactory.create(settingsProvider);
            this.environmentProvider = new EnvironmentProvider(parentComponent);
            // appEndpointsProvider is passed in two argument positions, so both receive the
            // parent's AppEndpoints. This provider is not cached here, so reuse depends on
            // AppContext_Factory alone.
            this.appContextProvider = AppContext_Factory.create(endpointsProvider, sessionProvider, userProvider, networkServiceProvider, configProvider, punchManagerProvider, preferencesProvider, gsonProvider, baseUrlProvider, appStateProvider, appEndpointsProvider, remoteConfigProvider, sessionStoreProvider, cacheProvider, offlineCipherProvider, environmentProvider, appEndpointsProvider);
            // Cached, and it must be assigned before authServiceProvider, the only consumer that
            // receives it.
            this.authProvider = DoubleCheck.provider(AuthHelperFactory.create(endpointsProvider, apiClientProvider, networkProvider, settingsProvider, tokenStoreProvider));
            // Takes twenty-seven providers, including appContextProvider and authProvider. Every
            // one of them is assigned above, so none is null at this call.
            this.authServiceProvider = DoubleCheck.provider(AuthPresenterFactory.create(endpointsProvider, sessionProvider, maffProvider, networkProvider, userProvider, tokenAuthProvider, punchManagerProvider, dynamicShortcutManagerProvider, biometricProvider, cacheStoreProvider, cacheUserProvider, cacheRepoProvider, cacheSyncProvider, cacheKeyProvider, keyStoreManagerProvider, gsonProvider, settingsProvider, apiClientProvider, provideBiometricAuthManagerProvider, tokenRefresherProvider, cipherProvider, tokenStoreProvider, appStateProvider, appContextProvider, authProvider, remoteConfigProvider, appEndpointsProvider));
            // Cached. It consumes authServiceProvider, which is why it must follow the auth
            // presenter.
            this.punchServiceProvider = DoubleCheck.provider(NativeSsoManagerFactory.create(dependencies, endpointsProvider, baseUrlProvider, sessionProvider, networkProvider, biometricProvider, userProvider, apiClientProvider, statusProvider, settingsProvider, gsonProvider, appStateProvider, authServiceProvider, tokenStoreProvider, sessionStoreProvider));
            this.punchRepositoryProvider = DoubleCheck.provider(SelraTorRepositoryFactory.create(dependencies, networkProvider, apiClientProvider, sessionProvider, userProvider, punchManagerProvider, networkServiceProvider));
            this.punchDataProvider = PunchDataFactory_Factory.create(apiClientProvider);
            this.offlineStateProvider = new OfflineStateProvider(parentComponent);
            // Consumes punchServiceProvider, punchRepositoryProvider, punchDataProvider and
            // offlineStateProvider, all assigned just above. The result is cached once for the
            // component.
            this.selraTorViewProvider = DoubleCheck.provider(PunchViewModelModule.create(dependencies, punchManagerProvider, apiClientProvider, statusProvider, userProvider, punchServiceProvider, sessionProvider, biometricProvider, punchRepositoryProvider, settingsProvider, punchDataProvider, configProvider, tokenStoreProvider, offlineStateProvider, offlineCipherProvider, appStateProvider, authServiceProvider));
            // Reads this.selraTorViewProvider, so it must follow the assignment of that field.
            this.settingsPresenterProvider = DoubleCheck.provider(PunchPresenterModule.create(dependencies, this.selraTorViewProvider, userProvider));
            this.apiConverterFactoryProvider = DoubleCheck.provider(LocationServiceFactory.create(dependencies));
            this.encryptedCacheManagerProvider = PunchStorage_Factory.create(apiClientProvider);
            this.punchStorageProvider = DoubleCheck.provider(TransferViewModelModule.create(dependencies, userProvider, punchManagerProvider, encryptedCacheManagerProvider, sessionProvider, gsonProvider, preferencesProvider, remoteConfigProvider, appStateProvider));
            // The end of the encryptedCacheManagerProvider, punchStorageProvider,
            // OfflineTransferViewModel chain. Caching here is what lets eight fragments share one
            // view model.
            this.offlineTransferViewModelProvider = DoubleCheck.provider(ViewModelModule.create(dependencies, punchStorageProvider));
            this.cacheDatabaseProvider = DoubleCheck.provider(ViewModelSourceFactory.create(dependencies, userProvider));
            // Chains from cacheDatabaseProvider, which must already be assigned.
            this.databaseManagerProvider = DoubleCheck.provider(CodeSelectionViewModelFactory.create(dependencies, cacheDatabaseProvider));
            this.preferenceStorageProvider = DoubleCheck.provider(OfflineTransferHelperFactory.create(dependencies, userProvider, punchManagerProvider, sessionProvider, gsonProvider, networkProvider));
        }

        /**
         * Builds the three remaining providers. They depend on preferenceStorageProvider and
         * userProvider from initialize, and workTypeStorageProvider in turn on
         * workTypeViewModelProvider.
         */
        private void initialize2(final SelraTorModule dependencies,
                                 final SessionTokenFactory cacheDependency,
                                 final AppComponent parentComponent) {
            this.codeSelectionViewModelProvider = DoubleCheck.provider(BusinessStructuresViewModelProviderFactory.create(dependencies, preferenceStorageProvider));
            this.workTypeViewModelProvider = DoubleCheck.provider(OfflineViewModelSourceFactory.create(dependencies, userProvider));
            // Must follow workTypeViewModelProvider, its only input besides the module.
            this.workTypeStorageProvider = DoubleCheck.provider(OfflineViewModelFactory.create(dependencies, workTypeViewModelProvider));
        }

        /**
         * Each public inject method delegates to its private helper and discards the returned
         * instance, so callers see only the side effect on the fragment.
         */
        @Override
        public void injectOfflineTransferFragment(OfflineTransferFragment instance) {
            injectOfflineTransferFragment2(instance);
        }

        /**
         * Sets localization, the AttestationViewModel, Gson, then SharedPreferences. A failing
         * getter or cast leaves the later fields unset.
         */
        private AttestationFragment injectAttestationFragment2(AttestationFragment instance) {
            AttestationFragmentMembersInjector.injectRepository(instance, Preconditions.checkNotNullFromComponent(parentComponent.getReportService()));
            // The cached object from OfflineViewModelFactory must be an AttestationViewModel, or
            // this cast throws ClassCastException.
            AttestationFragmentMembersInjector.injectAttestationViewModel(instance, (AttestationViewModel) workTypeStorageProvider.get());
            AttestationFragmentMembersInjector.injectGson(instance, Preconditions.checkNotNullFromComponent(parentComponent.getGson()));
            AttestationFragmentMembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(parentComponent.getPreferences()));

            return instance;
        }

        @Override
        public void injectAttestationFragment(AttestationFragment instance) {
            injectAttestationFragment2(instance);
        }

        /**
         * Localization is set before the shared CommentsViewModel. A null from getReportService
         * therefore throws before the view model is fetched.
         */
        private FilterListFragment injectFilterListFragment2(FilterListFragment instance) {
            FilterListFragmentInjector.injectLocalizationManager(instance, Preconditions.checkNotNullFromComponent(parentComponent.getReportService()));
            FilterListFragmentInjector.injectViewModel(instance, (CommentsViewModel) databaseManagerProvider.get());

            return instance;
        }

        @Override
        public void injectFilterListFragment(FilterListFragment instance) {
            injectFilterListFragment2(instance);
        }

        /**
         * Receives the same cached OfflineTransferViewModel as the transfer fragment, so recent
         * transfers reflect state kept by that view model.
         */
        private OfflineRecentTransfersFragment injectOfflineRecentTransfersFragment2(
                OfflineRecentTransfersFragment instance) {

            OfflineRecentTransfersFragment_MembersInjector.injectLocalizationManager(instance, Preconditions.checkNotNullFromComponent(parentComponent.getReportService()));
            OfflineRecentTransfersFragment_MembersInjector.injectTransferViewModel(instance, (OfflineTransferViewModel) offlineTransferViewModelProvider.get());

            return instance;
        }

        @Override
        public void injectOfflineRecentTransfersFragment(OfflineRecentTransfersFragment instance) {
            injectOfflineRecentTransfersFragment2(instance);
        }

        @Override
        public void injectQrCodeViewFragment(QrCodeViewFragment instance) {
            injectQrCodeViewFragment2(instance);
        }

        @Override
        public void injectWorkForceManagerCodeSelectionFragment(
                WorkForceManagerCodeSelectionFragment instance) {

            injectWorkForceManagerCodeSelectionFragment2(instance);
        }

        @Override
        public void injectWorkTypeSelectionFragment(WorkTypeSelectionFragment instance) {
            injectWorkTypeSelectionFragment2(instance);
        }

        @Override
        public void injectWorkTypeCodeSelectionFragment(WorkTypeCodeSelectionFragment instance) {
            injectWorkTypeCodeSelectionFragment2(instance);
        }

        @Override
        public void injectOfflineCodeSelectionFragment(OfflineCodeSelectionFragment instance) {
            injectOfflineCodeSelectionFragment2(instance);
        }

        /**
         * Sets nine fields in order. Three come from cached providers, so this fragment shares its
         * view models with the code-selection, filter, business-structure and QR screens, while
         * its FeatureFlagManager is new. The first null or failed cast stops the remaining fields.
         */
        private OfflineTransferFragment injectOfflineTransferFragment2(OfflineTransferFragment instance) {
            OfflineTransferFragmentInjector.injectSelraTor(instance, Preconditions.checkNotNullFromComponent(parentComponent.getPunchManager()));
            OfflineTransferFragmentInjector.injectSession(instance, Preconditions.checkNotNullFromComponent(parentComponent.getSessionManager()));
            OfflineTransferFragmentInjector.injectFactory(instance, Preconditions.checkNotNullFromComponent(parentComponent.getReportService()));
            OfflineTransferFragmentInjector.injectSharedViewModel(instance, (OfflineTransferViewModel) offlineTransferViewModelProvider.get());
            OfflineTransferFragmentInjector.injectViewModel(instance, (CommentsViewModel) databaseManagerProvider.get());
            OfflineTransferFragmentInjector.injectNavigation(instance, (BusinessStructuresViewModel) codeSelectionViewModelProvider.get());
            // A fresh FeatureFlagManager is built from the parent's local store on each injection.
            OfflineTransferFragmentInjector.injectTracker(instance, createFeatureFlagManager());
            OfflineTransferFragmentInjector.injectRepository(instance, Preconditions.checkNotNullFromComponent(parentComponent.getTelemetry()));
            OfflineTransferFragmentInjector.injectGson(instance, Preconditions.checkNotNullFromComponent(parentComponent.getGson()));

            return instance;
        }

        @Override
        public void injectBusinessStructuresFragment(BusinessStructuresFragment instance) {
            injectBusinessStructuresFragment2(instance);
        }

        /**
         * Sets the factory from getReportService, then the shared BusinessStructuresViewModel as
         * navigator, so navigation state matches OfflineTransferFragment and QrCodeViewFragment.
         */
        private BusinessStructuresFragment injectBusinessStructuresFragment2(BusinessStructuresFragment instance) {
            BusinessStructuresFragmentInjector.injectFactory(instance, Preconditions.checkNotNullFromComponent(parentComponent.getReportService()));
            BusinessStructuresFragmentInjector.injectNavigator(instance, (BusinessStructuresViewModel) codeSelectionViewModelProvider.get());

            return instance;
        }

        /**
         * Sets thirteen fields. The first three come from cached module providers and are cast to
         * SelraTorView, PunchLogAdapter and ItemTouchHelper. The rest are parent objects or
         * freshly created helpers. An exception at any step leaves the later fields unset.
         */
        private SelraTorFragment injectSelraTorFragment2(SelraTorFragment instance) {
            SelraTorFragmentMembersInjector.injectSelraTorManager(instance, (SelraTorView) selraTorViewProvider.get());
            SelraTorFragmentMembersInjector.injectLocationTracker(instance, (PunchLogAdapter) settingsPresenterProvider.get());
            SelraTorFragmentMembersInjector.injectKeyStore(instance, (ItemTouchHelper) apiConverterFactoryProvider.get());
            SelraTorFragmentMembersInjector.injectBiometricAuthManager(instance, Preconditions.checkNotNullFromComponent(parentComponent.getBiometricManager()));
            SelraTorFragmentMembersInjector.injectCipher(instance, Preconditions.checkNotNullFromComponent(parentComponent.getCipher()));
            // A new MobileTokenManager per injection. Building it calls many parent getters, so a
            // null from any of them stops the injection of the navigator and later fields.
            SelraTorFragmentMembersInjector.injectTokenAuthenticator(instance, createMobileTokenManager());
            SelraTorFragmentMembersInjector.injectNavigator(instance, createQuickClockAnalytics());
            SelraTorFragmentMembersInjector.injectPreferenceStore(instance, Preconditions.checkNotNullFromComponent(parentComponent.getTelemetry()));
            // getAnalytics is called here and again for the punch repository. Whether both fields
            // get one object depends on the parent's getter.
            SelraTorFragmentMembersInjector.injectPunchSyncer(instance, Preconditions.checkNotNullFromComponent(parentComponent.getAnalytics()));
            SelraTorFragmentMembersInjector.injectConnectivityMonitor(instance, Preconditions.checkNotNullFromComponent(parentComponent.getLocalStore()));
            SelraTorFragmentMembersInjector.injectPunchRepository(instance, Preconditions.checkNotNullFromComponent(parentComponent.getAnalytics()));
            SelraTorFragmentMembersInjector.injectGson(instance, Preconditions.checkNotNullFromComponent(parentComponent.getGson()));
            SelraTorFragmentMembersInjector.injectDatabase(instance, createFeatureFlagManager());

            return instance;
        }

        /**
         * Sets five fields: the shared view model, PunchManager as transfer adapter, telemetry, a
         * fresh OfflineTimeTracker and localization, in that order.
         */
        private OfflineCodeSelectionFragment injectOfflineCodeSelectionFragment2(OfflineCodeSelectionFragment instance) {
            OfflineCodeSelectionFragment_MembersInjector.injectViewModel(instance, (OfflineTransferViewModel) offlineTransferViewModelProvider.get());
            OfflineCodeSelectionFragment_MembersInjector.injectTransferAdapter(instance, Preconditions.checkNotNullFromComponent(parentComponent.getPunchManager()));
            OfflineCodeSelectionFragment_MembersInjector.injectAnalyticsManager(instance, Preconditions.checkNotNullFromComponent(parentComponent.getTelemetry()));
            OfflineCodeSelectionFragment_MembersInjector.injectOfflineAnalytics(instance, createOfflineTimeTracker());
            OfflineCodeSelectionFragment_MembersInjector.injectLocalizationManager(instance, Preconditions.checkNotNullFromComponent(parentComponent.getReportService()));

            return instance;
        }

        /**
         * Gets both shared view models before any parent getter, then telemetry, localization,
         * Gson and PunchManager. A failure at any step leaves the later fields unset.
         */
        private QrCodeViewFragment injectQrCodeViewFragment2(QrCodeViewFragment instance) {
            QrCodeViewFragmentInjector.injectViewModel(instance, (OfflineTransferViewModel) offlineTransferViewModelProvider.get());
            QrCodeViewFragmentInjector.injectBusinessStructuresViewModel(instance, (BusinessStructuresViewModel) codeSelectionViewModelProvider.get());
            QrCodeViewFragmentInjector.injectAnalytics(instance, Preconditions.checkNotNullFromComponent(parentComponent.getTelemetry()));
            QrCodeViewFragmentInjector.injectLocalizationManager(instance, Preconditions.checkNotNullFromComponent(parentComponent.getReportService()));
            QrCodeViewFragmentInjector.injectGson(instance, Preconditions.checkNotNullFromComponent(parentComponent.getGson()));
            QrCodeViewFragmentInjector.injectPunchManager(instance, Preconditions.checkNotNullFromComponent(parentComponent.getPunchManager()));

            return instance;
        }

        /**
         * Sets only the shared OfflineTransferViewModel and telemetry, so scanned transfers land
         * in the state the other transfer screens read.
         */
        private OfflineTransferQRScannerFragment injectOfflineTransferQRScannerFragment2(
                OfflineTransferQRScannerFragment instance) {

            OfflineTransferQRScannerFragmentInjector.injectViewModel(instance, (OfflineTransferViewModel) offlineTransferViewModelProvider.get());
            OfflineTransferQRScannerFragmentInjector.injectAnalytics(instance, Preconditions.checkNotNullFromComponent(parentComponent.getTelemetry()));

            return instance;
        }

        @Override
        public void injectSelraTorFragment(SelraTorFragment instance) {
            injectSelraTorFragment2(instance);
        }

        @Override
        public void injectOfflineTransferQRScannerFragment(OfflineTransferQRScannerFragment instance) {
            injectOfflineTransferQRScannerFragment2(instance);
        }

        /**
         * Each nested provider is a thin adapter. get() calls one parent getter every time, throws
         * NullPointerException on null and caches nothing. Caching is added only where initialize
         * wraps a provider in DoubleCheck.
         */
        private static final class PunchManagerProvider implements Provider {
            private final AppComponent appComponent;

            PunchManagerProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public PunchManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getPunchManager());
            }
        }

        /**
         * Returns the parent's telemetry object. As apiClientProvider it reaches nine factories,
         * from the biometric helper to punch storage.
         */
        private static final class ApiClientProvider implements Provider {
            private final AppComponent appComponent;

            ApiClientProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public AnalyticsManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getTelemetry());
            }
        }

        /**
         * Returns the AnalyticsTracker from getDatabase. It is used by NativeSsoManagerFactory and
         * PunchViewModelModule.
         */
        private static final class StatusProvider implements Provider {
            private final AppComponent appComponent;

            StatusProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public AnalyticsTracker get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getDatabase());
            }
        }

        /**
         * Returns the LocalizationManager from getReportService. It serves as userProvider for ten
         * factory calls across both initializers.
         */
        private static final class UserProvider implements Provider {
            private final AppComponent appComponent;

            UserProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public LocalizationManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getReportService());
            }
        }

        /**
         * Returns the String from getBaseUrl. Null still throws, even though the value is a plain
         * string.
         */
        private static final class BaseUrlProvider implements Provider {
            private final AppComponent appComponent;

            BaseUrlProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public String get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getBaseUrl());
            }
        }

        private static final class SessionProvider implements Provider {
            private final AppComponent appComponent;

            SessionProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public SessionManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getSessionManager());
            }
        }

        /**
         * Returns the NetworkManager from getRetryPolicy, which is the same getter
         * createMobileTokenManager reads directly.
         */
        private static final class NetworkProvider implements Provider {
            private final AppComponent appComponent;

            NetworkProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public NetworkManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getRetryPolicy());
            }
        }

        private static final class BiometricProvider implements Provider {
            private final AppComponent appComponent;

            BiometricProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public BiometricManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getBiometricManager());
            }
        }

        /**
         * Returns the SplitSharedPreferences from getLocalStore, the same source as
         * createFeatureFlagManager.
         */
        private static final class SettingsProvider implements Provider {
            private final AppComponent appComponent;

            SettingsProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public SplitSharedPreferences get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getLocalStore());
            }
        }

        private static final class GsonProvider implements Provider {
            private final AppComponent appComponent;

            GsonProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public Gson get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getGson());
            }
        }

        private static final class AppStateProvider implements Provider {
            private final AppComponent appComponent;

            AppStateProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public FeatureManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getAppState());
            }
        }

        private static final class MaffProvider implements Provider {
            private final AppComponent appComponent;

            MaffProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public MaffManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getMaffManager());
            }
        }

        /**
         * Returns the platform SharedPreferences from getPreferences. It is used by
         * WebViewPreloaderFactory, AppContext and TransferViewModelModule.
         */
        private static final class PreferencesProvider implements Provider {
            private final AppComponent appComponent;

            PreferencesProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public SharedPreferences get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getPreferences());
            }
        }

        /**
         * Returns the DynamicShortcutManager from getImageCache. Its only consumer is
         * AuthPresenterFactory.
         */
        private static final class DynamicShortcutManagerProvider implements Provider {
            private final AppComponent appComponent;

            DynamicShortcutManagerProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public DynamicShortcutManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getImageCache());
            }
        }

        /**
         * Returns the EncryptedCacheManager from getEncryptedCacheManager. It goes to both
         * CacheServiceFactory and AuthPresenterFactory.
         */
        private static final class CacheStoreProvider implements Provider {
            private final AppComponent appComponent;

            CacheStoreProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public EncryptedCacheManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getEncryptedCacheManager());
            }
        }

        /**
         * Returns the UnencryptedCacheManager2 from getOfflineCache, for the cache service and the
         * auth presenter.
         */
        private static final class CacheUserProvider implements Provider {
            private final AppComponent appComponent;

            CacheUserProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public UnencryptedCacheManager2 get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getOfflineCache());
            }
        }

        /**
         * Returns the SessionEncryptedCacheManager from getPageCache, for the cache service and
         * the auth presenter.
         */
        private static final class CacheRepoProvider implements Provider {
            private final AppComponent appComponent;

            CacheRepoProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public SessionEncryptedCacheManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getPageCache());
            }
        }

        /**
         * Returns the SessionUnencryptedCacheManager from getCacheStore, for the cache service and
         * the auth presenter.
         */
        private static final class CacheSyncProvider implements Provider {
            private final AppComponent appComponent;

            CacheSyncProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public SessionUnencryptedCacheManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getCacheStore());
            }
        }

        /**
         * Returns the UnencryptedCacheManager from getCacheProvider, for the cache service and the
         * auth presenter.
         */
        private static final class CacheKeyProvider implements Provider {
            private final AppComponent appComponent;

            CacheKeyProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public UnencryptedCacheManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getCacheProvider());
            }
        }

        /**
         * Returns the KeyStoreManager from getMediaStore. Its only consumer is
         * AuthPresenterFactory.
         */
        private static final class KeyStoreManagerProvider implements Provider {
            private final AppComponent appComponent;

            KeyStoreManagerProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public KeyStoreManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getMediaStore());
            }
        }

        /**
         * Returns the parent's Cipher for the auth presenter. SelraTorFragment reads getCipher
         * directly instead.
         */
        private static final class CipherProvider implements Provider {
            private final AppComponent appComponent;

            CipherProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public Cipher get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getCipher());
            }
        }

        /**
         * Returns the OlpMigrationManager from getSyncManager. It is used by the auth helper, the
         * auth presenter, NativeSsoManagerFactory and PunchViewModelModule.
         */
        private static final class TokenStoreProvider implements Provider {
            private final AppComponent appComponent;

            TokenStoreProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public OlpMigrationManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getSyncManager());
            }
        }

        /**
         * Returns the NetworkConnectivityManager from getNetworkingClient, for AppContext and the
         * repository.
         */
        private static final class NetworkServiceProvider implements Provider {
            private final AppComponent appComponent;

            NetworkServiceProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public NetworkConnectivityManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getNetworkingClient());
            }
        }

        /**
         * Returns the LocationTracker from getAnalytics, the same getter SelraTorFragment calls
         * twice.
         */
        private static final class ConfigProvider implements Provider {
            private final AppComponent appComponent;

            ConfigProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public LocationTracker get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getAnalytics());
            }
        }

        /**
         * Returns the AppEndpoints from getEndpoints. This provider fills two argument positions
         * of AppContext_Factory plus one of AuthPresenterFactory.
         */
        private static final class AppEndpointsProvider implements Provider {
            private final AppComponent appComponent;

            AppEndpointsProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public AppEndpoints get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getEndpoints());
            }
        }

        /**
         * Returns the RemoteConfigManager, which reaches AppContext, the auth presenter and
         * TransferViewModelModule.
         */
        private static final class RemoteConfigProvider implements Provider {
            private final AppComponent appComponent;

            RemoteConfigProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public RemoteConfigManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getRemoteConfig());
            }
        }

        /**
         * Returns the SessionConfigManager from getSessionStore, for AppContext and
         * NativeSsoManagerFactory.
         */
        private static final class SessionStoreProvider implements Provider {
            private final AppComponent appComponent;

            SessionStoreProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public SessionConfigManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getSessionStore());
            }
        }

        /**
         * Returns the AppEnvironment. Its only consumer is AppContext_Factory.
         */
        private static final class EnvironmentProvider implements Provider {
            private final AppComponent appComponent;

            EnvironmentProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public AppEnvironment get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getEnvironment());
            }
        }

        /**
         * Returns the TimeRequestManager from getPunchStore. Its only consumer is
         * PunchViewModelModule.
         */
        private static final class OfflineStateProvider implements Provider {
            private final AppComponent appComponent;

            OfflineStateProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public TimeRequestManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getPunchStore());
            }
        }
    }
}
