/*
 * Builds the per-activity object graph: ComponentFactory.create takes the application-wide
 * AppComponent and one Activity and returns an AppComponentImpl for that activity. Shared objects
 * are read straight from the parent through its getters. The activity-bound managers are built on
 * first request and kept in fields, so later requests within the same graph get the same instance.
 * Builder methods call each other, so asking for one manager can first build the managers it
 * depends on; for example, nativeDashboardHandler pulls in the auth, SSO, rating, Ingo and AIM
 * managers. The public inject methods fill the members of each activity type, and each of them
 * starts with the BaseActivity members.
 */
package app.injection;

import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.app.Activity;

import analytics2.AnalyticsTracker;
import app.aim.OlpMigrationManager;
import app.analytics.AnalyticsManager;
import app.dialog.SessionDialogManager;
import app.localization.LocalizationManager;
import app.preload.WebViewPreloader;
import app.prefs.SplitSharedPreferences;
import app.sms.SmsSender;
import com.galratra.android.FeatureManager;
import com.galratra.android.auth.AimSdkManager;
import com.galratra.android.auth.AuthManager;
import com.galratra.android.biometric.BiometricEventTracker;
import com.galratra.android.cache.EncryptedCacheStore;
import com.galratra.android.cache.NetworkObjectCache;
import com.galratra.android.documents.DocumentSharer;
import com.galratra.android.flutter.FlutterPluginsFactory;
import com.galratra.android.flutter.NativeDashboardHandler;
import com.galratra.android.flutter.PreferencesHelper;
import com.galratra.android.injection.modules.IoDispatcherModule;
import com.galratra.android.models.AppContext_Factory;
import com.galratra.android.networking.ProgressStreamManager;
import com.galratra.android.ocr.OCRManager;
import com.galratra.android.plugins.FileSelectorHelper;
import com.galratra.android.rating.ActivityRatingSolicitationManager;
import com.galratra.android.rating.RatingSolicitationManagerFactory;
import com.galratra.android.sso.ADPNativeSSOManager;
import com.galratra.android.sso.OutboundSsoManager;
import com.galratra.android.sso.SsoManagerFactory;
import com.galratra.android.ui.BaseActivity;
import com.galratra.android.ui.BaseActivityInjector;
import com.galratra.android.ui.CordovaAbstractActivity;
import com.galratra.android.ui.CordovaViewActivity;
import com.galratra.android.ui.ElevatedAuthActivity;
import com.galratra.android.ui.MainActivity;
import com.galratra.android.ui.MainActivityInjector;
import com.galratra.android.ui.WizardingActivityInjector;
import com.galratra.android.ui.WizardingCordovaViewActivity;
import featureflag.FeatureFlagFactory;
import ingo.IngoManager;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineDispatcher;
import welcome.WelcomeScreenTimings;

/**
 * The per-activity graph: the app component's shared objects, and the objects that live as long as
 * one activity (its auth, SSO, rating, Ingo and Flutter dashboard managers), each built once, on
 * first use, for the activity that create was given.
 */
public abstract class DaggerActivityInjector {
  /**
   * Returns a new factory on each call; the factory keeps no state, so any instance can serve any
   * number of activities.
   */
  public static ActivityInjector.Factory factory() {
    return new ComponentFactory();
  }

  // create builds an entirely new AppComponentImpl for every activity passed in. Nothing created in
  // this graph is shared between two activities except what the parent AppComponent itself returns.
  private static final class ComponentFactory implements ActivityInjector.Factory {
    @Override
    public ActivityInjector create(AppComponent appComponent, Activity cordovaActivity) {
      // Both arguments are checked before anything is built; a null throws NullPointerException
      // here rather than later inside a lazily built manager.
      Preconditions.checkNotNull(appComponent);
      Preconditions.checkNotNull(cordovaActivity);
      // The three module objects are created fresh for this graph, so the IO dispatcher module and
      // the SSO and rating factories are never shared with another activity's graph.
      return new AppComponentImpl(new IoDispatcherModule(), new SsoManagerFactory(),
          new RatingSolicitationManagerFactory(), appComponent, cordovaActivity);
    }
  }

  private static final class AppComponentImpl implements ActivityInjector {
    private final AppComponent dependencies;

    private final Activity activity;

    private final IoDispatcherModule ioDispatcherModule;

    private final SsoManagerFactory ssoModule;

    private final RatingSolicitationManagerFactory ratingModule;

    /**
     * This field and the six nullable fields after it are per-activity caches: each stays null
     * until its builder method first runs, and then holds the instance that every later call
     * returns.
     */
    private AimSdkManager aimSdkManager;

    private AuthManager authManager;

    private ADPNativeSSOManager ssoManager;

    private ActivityRatingSolicitationManager ratingManager;

    private IngoManager ingoManager;

    private NativeDashboardHandler nativeDashboardHandler;

    private SessionDialogManager sessionDialogManager;

    private AppComponentImpl(IoDispatcherModule ioDispatcherModuleParam,
        SsoManagerFactory ssoModuleParam, RatingSolicitationManagerFactory ratingModuleParam,
        AppComponent dependenciesParam, Activity cordovaActivityParam) {
      this.dependencies = dependenciesParam;
      this.activity = cordovaActivityParam;
      this.ioDispatcherModule = ioDispatcherModuleParam;
      this.ssoModule = ssoModuleParam;
      this.ratingModule = ratingModuleParam;
    }

    /** A new AppContext each time get() is called, as the web and Flutter pages ask for it. */
    private Provider appContextProvider() {
      // The activity is wrapped in a lambda so AppContext_Factory receives it as a Provider, like
      // the parent-backed inputs. The method references defer each parent getter until an
      // AppContext is built, and this::networkObjectCache gives each AppContext its own cache.
      Provider activityProvider = () -> activity;
      return AppContext_Factory.create(activityProvider, dependencies::getSessionManager,
          dependencies::getLocalizationManager, dependencies::getNetworkingClient, dependencies::getAnalytics,
          dependencies::getPunchManager, dependencies::getSharedPreferences, dependencies::getGson,
          dependencies::getAdpGuid, dependencies::getAppState, dependencies::getEndpoints,
          dependencies::getRemoteConfig, dependencies::getSessionStore, this::networkObjectCache,
          FeatureFlagFactory.create(dependencies::getLocalStore), dependencies::getEnvironment,
          dependencies::getEndpoints);
    }

    /** A new cache over the parent's cache managers on each call. */
    private NetworkObjectCache networkObjectCache() {
      return new NetworkObjectCache(dependencies.getEncryptedCacheManager(), dependencies.getOfflineCache(),
          dependencies.getPageCache(), dependencies.getCacheStore(), dependencies.getCacheProvider(),
          dependencies.getRetryPolicy(), dependencies.getGson());
    }

    /**
     * Builds a new object on each call; only authManager calls it, so each activity's cached
     * AuthManager owns one timings object.
     */
    private WelcomeScreenTimings welcomeScreenTimings() {
      return new WelcomeScreenTimings(dependencies.getTelemetry(), dependencies.getLocalStore());
    }

    private AimSdkManager aimSdkManager() {
      // Cached because both authManager and nativeDashboardHandler take it, so within one activity
      // they receive the same AimSdkManager.
      if (aimSdkManager == null) {
        aimSdkManager = new AimSdkManager(activity, dependencies.getTelemetry(), dependencies.getRetryPolicy(),
            dependencies.getLocalStore(), dependencies.getSyncManager());
      }
      return aimSdkManager;
    }

    private AuthManager authManager() {
      if (authManager == null) {
        // Arguments are evaluated left to right, so welcomeScreenTimings, appContextProvider and
        // aimSdkManager run during this construction. The WebViewPreloader and
        // BiometricEventTracker made inline exist once per activity because the result is cached.
        authManager = new AuthManager(activity, dependencies.getSessionManager(), dependencies.getMaffManager(),
            dependencies.getRetryPolicy(), dependencies.getLocalizationManager(),
            new WebViewPreloader(activity, dependencies.getRetryPolicy(), dependencies.getSharedPreferences(), dependencies.getGson()),
            dependencies.getPunchManager(), dependencies.getImageCache(), dependencies.getBiometricManager(),
            dependencies.getEncryptedCacheManager(), dependencies.getOfflineCache(), dependencies.getPageCache(),
            dependencies.getCacheStore(), dependencies.getCacheProvider(), dependencies.getMediaStore(),
            dependencies.getGson(), dependencies.getLocalStore(), dependencies.getTelemetry(),
            new BiometricEventTracker(dependencies.getTelemetry()), welcomeScreenTimings(), dependencies.getCipher(),
            dependencies.getSyncManager(), dependencies.getAppState(), appContextProvider(), aimSdkManager(),
            dependencies.getRemoteConfig());
      }
      return authManager;
    }

    private ADPNativeSSOManager ssoManager() {
      if (ssoManager == null) {
        // The arguments include authManager(), so the first SSO request also builds the
        // AuthManager if that field is still null.
        ssoManager = ssoModule.create(activity, dependencies.getAdpGuid(), dependencies.getSessionManager(),
            dependencies.getRetryPolicy(), dependencies.getBiometricManager(), dependencies.getLocalizationManager(),
            dependencies.getTelemetry(), dependencies.getDatabase(), dependencies.getLocalStore(), dependencies.getGson(),
            dependencies.getAppState(), authManager(), dependencies.getSyncManager(), dependencies.getSessionStore());
      }
      return ssoManager;
    }

    private ActivityRatingSolicitationManager ratingManager() {
      if (ratingManager == null) {
        // Built through this graph's own rating factory; MainActivity's rating member and the
        // dashboard handler share this one instance.
        ratingManager = ratingModule.createRatingSolicitationManager(activity, dependencies.getLocalizationManager(),
            dependencies.getTelemetry(), dependencies.getLocalStore(), dependencies.getSessionManager());
      }
      return ratingManager;
    }

    private IngoManager ingoManager() {
      if (ingoManager == null) {
        // Takes the parent's context string; the dashboard handler and MainActivity's tracker
        // member share this instance.
        ingoManager = new IngoManager(activity, dependencies.getDatabase(), dependencies.getLocalStore(),
            dependencies.getContextString());
      }
      return ingoManager;
    }

    private NativeDashboardHandler nativeDashboardHandler() {
      if (nativeDashboardHandler == null) {
        // One IO dispatcher backs two separate coroutine scopes: one is handed to the plugin
        // factory and the other to OCRManager.
        CoroutineDispatcher dispatcher = ioDispatcherModule.provideIoDispatcher();
        // A single ProgressStreamManager is passed both into FileSelectorHelper and directly to
        // the plugin factory, so both work on the same progress streams.
        ProgressStreamManager progressStreamManager = new ProgressStreamManager();
        // Evaluating these arguments builds or fetches the auth, rating, SSO, Ingo and AIM
        // managers, in that order, so all of them are cached once this completes. Feature flags
        // are resolved once here through get(), while appContextProvider passes the flag provider
        // itself. getSsoManager supplies an OutboundSsoManager made for this call.
        nativeDashboardHandler = FlutterPluginsFactory.provideFlutterPlugin(CoroutineScopeKt.CoroutineScope(dispatcher),
            activity, dependencies.getFlutterBridge(), dependencies.getRetryPolicy(), dependencies.getOfflineCache(),
            appContextProvider(), dependencies.getLocalizationManager(), dependencies.getImageCache(),
            dependencies.getFileManager(), dependencies.getSessionManager(), dependencies.getNotificationCenter(),
            dependencies.getGson(), dependencies.getTelemetry(), dependencies.getDatabase(), dependencies.getSsoManager(),
            authManager(), new EncryptedCacheStore(dependencies.getEncryptedCacheManager(), dependencies.getPageCache()),
            dependencies.getBiometricManager(), ratingManager(), new PreferencesHelper(dependencies.getSharedPreferences()),
            dependencies.getCipher(), dependencies.getLocalStore(),
            new FileSelectorHelper(dependencies.getRetryPolicy(), dependencies.getSessionManager(), dependencies.getDatabase(),
                dependencies.getLocalizationManager(), dependencies.getGson(), progressStreamManager),
            ssoManager(), dependencies.getAppState(),
            new DocumentSharer(activity, dependencies.getRetryPolicy(), dependencies.getLocalizationManager(), dependencies.getDatabase()),
            progressStreamManager, dependencies.getSyncManager(), dependencies.getRemoteConfig(), ingoManager(),
            dependencies.getPushRegistry(),
            new OCRManager(activity, dependencies.getRetryPolicy(), dependencies.getLocalizationManager(),
                dependencies.getSessionManager(), CoroutineScopeKt.CoroutineScope(dispatcher), dependencies.getGson()),
            new SmsSender(activity), dependencies.getEntryLruCache(), dependencies.getAnalytics(), aimSdkManager(),
            FeatureFlagFactory.create(dependencies::getLocalStore).get(), dependencies.getRequestHeaders(),
            dependencies.getDeviceInfo());
      }
      return nativeDashboardHandler;
    }

    private SessionDialogManager sessionDialogManager() {
      if (sessionDialogManager == null) {
        // Requesting the dialog manager first builds the whole dashboard handler graph if that
        // handler is still null.
        sessionDialogManager = new SessionDialogManager(nativeDashboardHandler(), activity);
      }
      return sessionDialogManager;
    }

    /**
     * The members every activity of the app reads from BaseActivity. The parent getters don't
     * match the member names: getReportService gives LocalizationManager, getRetryPolicy gives
     * NetworkManager, getDatabase gives AnalyticsTracker, getLocalStore gives
     * SplitSharedPreferences and getAppState gives FeatureManager.
     */
    private void injectBaseActivity(BaseActivity instance) {
      // These parent getters return the same singletons that the parent's injectBaseActivity2
      // reads from its providers, so both injection paths fill BaseActivity with identical
      // objects.
      BaseActivityInjector.injectLocalizationManager(instance, dependencies.getReportService());
      BaseActivityInjector.injectSessionManager(instance, dependencies.getSessionManager());
      BaseActivityInjector.injectAnalyticsManager(instance, dependencies.getTelemetry());
      BaseActivityInjector.injectAnalyticsTracker(instance, dependencies.getDatabase());
      BaseActivityInjector.injectNetworkManager(instance, dependencies.getRetryPolicy());
      BaseActivityInjector.injectSplitSharedPreferences(instance, dependencies.getLocalStore());
      BaseActivityInjector.injectFeatureManager(instance, dependencies.getAppState());
    }

    /** The BaseActivity members, then the Cordova members: preferences, mini apps, web views. */
    private void injectCordovaActivity(CordovaAbstractActivity instance) {
      injectBaseActivity(instance);
      DaggerFragmentInjector.injectCordovaActivity(dependencies, instance);
    }

    @Override
    public void injectCordovaView(CordovaViewActivity cordovaViewActivity) {
      // Only parent-backed members are set here; none of this graph's cached managers is built for
      // this activity type.
      injectCordovaActivity(cordovaViewActivity);
    }

    /** The step-up screen has the Cordova activity members only. */
    @Override
    public void injectElevatedAuth(ElevatedAuthActivity instance) {
      injectCordovaActivity(instance);
    }

    /** The Cordova activity members, then MainActivity's own. */
    @Override
    public void injectMainActivity(MainActivity instance) {
      // Call order decides what gets built: injectRating creates the rating manager first.
      // injectFlutterBridge then builds the dashboard handler, which reuses that rating manager
      // and creates the SSO, auth, Ingo and AIM managers, so the later ssoManager, authManager and
      // ingoManager calls only read the cache.
      injectCordovaActivity(instance);
      MainActivityInjector.injectDataStore(instance, dependencies.getImageCache());
      MainActivityInjector.injectSelraTor(instance, dependencies.getPunchManager());
      MainActivityInjector.injectNetworkClient(instance, dependencies.getNetworkingClient());
      MainActivityInjector.injectRating(instance, ratingManager());
      MainActivityInjector.injectPreferences(instance, dependencies.getSharedPreferences());
      MainActivityInjector.injectNotificationCenter(instance, dependencies.getNotificationCenter());
      // The provider itself: MainActivity asks the parent for an outbound SSO manager each time.
      MainActivityInjector.injectOutboundSso(instance, (Provider<OutboundSsoManager>) dependencies::getSsoManager);
      MainActivityInjector.injectGson(instance, dependencies.getGson());
      MainActivityInjector.injectFlutterBridge(instance, nativeDashboardHandler());
      MainActivityInjector.injectFeatureFlags(instance, dependencies.getSyncManager());
      MainActivityInjector.injectSsoManager(instance, ssoManager());
      MainActivityInjector.injectAuthManager(instance, authManager());
      MainActivityInjector.injectEventListener(instance, dependencies.getWebSocketClient());
      MainActivityInjector.injectTracker(instance, ingoManager());
      MainActivityInjector.injectPushService(instance, dependencies.getPushRegistry());
      // Reuses the dashboard handler already built for injectFlutterBridge, so only the dialog
      // manager itself is new here.
      MainActivityInjector.injectSessionStore(instance, sessionDialogManager());
      MainActivityInjector.injectSettings(instance, dependencies.getChatService());
      MainActivityInjector.injectMessenger(instance, dependencies.getDatabase());
      MainActivityInjector.injectRemoteConfig(instance, dependencies.getRemoteConfig());
      // A new NetworkObjectCache, separate from the caches that each AppContext builds through the
      // same method.
      MainActivityInjector.injectCacheStore(instance, networkObjectCache());
      MainActivityInjector.injectEventBus(instance, dependencies.getAnalytics());
    }

    /** The Cordova activity members, then the wizard's Gson (its slide and target types) and preferences. */
    @Override
    public void injectWizardingCordovaView(WizardingCordovaViewActivity instance) {
      injectCordovaActivity(instance);
      // A new WizardFactory and Gson are made on every injection; nothing from this graph's caches
      // is used for the wizard.
      WizardingActivityInjector.injectGson(instance, new wizard.WizardFactory().createGson());
      WizardingActivityInjector.injectSessionConfig(instance, dependencies.getLocalStore());
    }
  }
}
