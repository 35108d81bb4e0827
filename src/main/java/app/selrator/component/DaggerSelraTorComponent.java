/*
 * Builds the job injector. ComponentBuilder collects an AppComponent, pairs it with a
 * SessionTokenFactory module and returns SelraTorComponentImpl as a JobInjector. The
 * implementation fills PunchSyncJob and MetaFetchJob members through their generated
 * MembersInjector classes. Most values come straight from AppComponent getters, and token-related
 * objects are built by private helpers. No helper caches its result, so every injection, and every
 * helper call within one injection, creates fresh reporter and token manager instances.
 * setAppDependency must be called before build().
 */
package app.selrator.component;

import app.auth.session.SessionTokenFactory;
import app.injection.AppComponent;
import com.galratra.android.networking.tokenauth.BackgroundNetworkErrorReporter;
import com.galratra.android.networking.tokenauth.BackgroundTokenReporter;
import com.galratra.android.networking.tokenauth.MobileTokenManager;
import com.galratra.android.selrator.jobs.MetaFetchJob;
import com.galratra.android.selrator.jobs.MetaFetchJob_MembersInjector;
import com.galratra.android.selrator.jobs.PunchSyncJob;
import com.galratra.android.selrator.jobs.PunchSyncJob_MembersInjector;
import dagger.internal.Preconditions;
import sessiontoken.TokenAuthenticatorFactory;
import sessiontoken.UserIdFactory;

public abstract class DaggerSelraTorComponent {

  public static ComponentBuilder builder() {

    return new ComponentBuilder();
  }

  public static final class ComponentBuilder {

    /**
     * Never set by any builder method, so build() always supplies a new SessionTokenFactory.
     */
    private SessionTokenFactory module;
    private AppComponent appDependency;

    public ComponentBuilder setAppDependency(final AppComponent appDependency) {
      // Rejects null immediately with NullPointerException rather than waiting until build().
      this.appDependency = Preconditions.checkNotNull(appDependency);
      return this;
    }

    public JobInjector build() {
      if (module == null) {
        this.module = new SessionTokenFactory();
      }
      // Throws IllegalStateException naming AppComponent when setAppDependency was never called.
      Preconditions.checkBuilderRequirement(appDependency, AppComponent.class);
      return new SelraTorComponentImpl(module, appDependency);
    }

    private ComponentBuilder() {
    }
  }

  private static final class SelraTorComponentImpl
      implements JobInjector {

    private final SelraTorComponentImpl self = this;

    private final AppComponent appDependency;

    /**
     * Passed as the module argument to the static UserIdFactory and TokenAuthenticatorFactory
     * providers.
     */
    private final SessionTokenFactory module;

    private SelraTorComponentImpl(final SessionTokenFactory module,
        final AppComponent appDependency) {
      this.appDependency = appDependency;
      this.module = module;
    }

    @Override
    public void injectPunchSyncJob(final PunchSyncJob punchSyncJob) {
      injectPunchSyncJob2(punchSyncJob);
    }

    @Override
    public void injectMetaFetchJob(final MetaFetchJob metaFetchJob) {
      injectMetaFetchJob2(metaFetchJob);
    }

    /**
     * Computes the user id string on each call from the session manager and the local store. A
     * null from either AppComponent getter throws NullPointerException before provideUserId runs.
     */
    private String getSessionKey() {
      return UserIdFactory.provideUserId(module, Preconditions.checkNotNullFromComponent(appDependency.getSessionManager()), Preconditions.checkNotNullFromComponent(appDependency.getLocalStore()));
    }

    /**
     * Returns a new reporter on each call, so PunchSyncJob and MetaFetchJob never share one.
     */
    private BackgroundTokenReporter createTokenRefresher() {
      return new BackgroundTokenReporter(Preconditions.checkNotNullFromComponent(appDependency.getTelemetry()));
    }

    /**
     * Despite its name this builds a BackgroundNetworkErrorReporter, and only createAuthClient
     * uses it.
     */
    private BackgroundNetworkErrorReporter createTokenAuthenticator() {
      return new BackgroundNetworkErrorReporter(Preconditions.checkNotNullFromComponent(appDependency.getTelemetry()));
    }

    private MobileTokenManager createAuthClient() {
      // Argument order must match the provideTokenAuthenticator signature. Java evaluates it left
      // to right, so getSessionKey and both reporters are created before the later AppComponent
      // getters are read.
      return TokenAuthenticatorFactory.provideTokenAuthenticator(module, Preconditions.checkNotNullFromComponent(appDependency.getLocalStore()), Preconditions.checkNotNullFromComponent(appDependency.getRetryPolicy()), Preconditions.checkNotNullFromComponent(appDependency.getGson()), getSessionKey(), createTokenRefresher(), createTokenAuthenticator(), Preconditions.checkNotNullFromComponent(appDependency.getSessionManager()), Preconditions.checkNotNullFromComponent(appDependency.getAccessToken()), Preconditions.checkNotNullFromComponent(appDependency.getBackgroundErrors()));
    }

    /**
     * Fills six PunchSyncJob members in order. A null from any AppComponent getter stops injection
     * at that point with NullPointerException and leaves the earlier members set.
     */
    private PunchSyncJob injectPunchSyncJob2(final PunchSyncJob punchSyncJob) {
      PunchSyncJob_MembersInjector.injectSelraTorManager(punchSyncJob, Preconditions.checkNotNullFromComponent(appDependency.getPunchManager()));
      PunchSyncJob_MembersInjector.injectSessionManager(punchSyncJob, Preconditions.checkNotNullFromComponent(appDependency.getSessionManager()));
      PunchSyncJob_MembersInjector.injectSharedPreferences(punchSyncJob, Preconditions.checkNotNullFromComponent(appDependency.getPreferences()));
      PunchSyncJob_MembersInjector.injectSyncHelper(punchSyncJob, Preconditions.checkNotNullFromComponent(appDependency.getReportService()));
      PunchSyncJob_MembersInjector.injectTokenAuth(punchSyncJob, createTokenRefresher());
      PunchSyncJob_MembersInjector.injectPushRegistrar(punchSyncJob, Preconditions.checkNotNullFromComponent(appDependency.getPushRegistry()));
      return punchSyncJob;
    }

    private MetaFetchJob injectMetaFetchJob2(final MetaFetchJob metaFetchJob) {
      MetaFetchJob_MembersInjector.injectSelraTorManager(metaFetchJob, Preconditions.checkNotNullFromComponent(appDependency.getPunchManager()));
      // The MobileTokenManager built here holds its own BackgroundTokenReporter, distinct from the
      // reporter passed to injectTokenAuth below.
      MetaFetchJob_MembersInjector.injectTokenAuthService(metaFetchJob, createAuthClient());
      MetaFetchJob_MembersInjector.injectSessionManager(metaFetchJob, Preconditions.checkNotNullFromComponent(appDependency.getSessionManager()));
      MetaFetchJob_MembersInjector.injectSharedPreferences(metaFetchJob, Preconditions.checkNotNullFromComponent(appDependency.getPreferences()));
      MetaFetchJob_MembersInjector.injectTokenAuth(metaFetchJob, createTokenRefresher());
      return metaFetchJob;
    }
  }
}
