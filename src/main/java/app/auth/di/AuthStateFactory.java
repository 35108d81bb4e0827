/*
 * Produces the AuthFragmentComponent by asking one fixed ActivityAuthHelper to create the auth
 * flow from the resolved AuthManager, AnalyticsManager, migration flag and CoroutineScope. The
 * helper is held directly while the other four values come through providers. Each get() call
 * therefore reuses the same helper but resolves fresh values and calls createAuthFlow again.
 */
package app.auth.di;

import app.analytics.AnalyticsManager;

import com.galratra.android.auth.AuthFragmentComponent;
import com.galratra.android.auth.AuthManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

import javax.inject.Provider;

public final class AuthStateFactory implements Factory<AuthFragmentComponent> {
  /**
   * Held as an instance rather than a Provider, so it stays fixed for the factory's lifetime and
   * is never resolved again.
   */
  private final ActivityAuthHelper activityAuthHelper;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  /**
   * Unboxed into provideAuthState's boolean parameter, so a null from this provider throws a
   * NullPointerException inside get().
   */
  private final Provider<Boolean> shouldMigrateUserProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  public AuthStateFactory(ActivityAuthHelper activityAuthHelper,
      Provider<AuthManager> authManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<Boolean> shouldMigrateUserProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.activityAuthHelper = activityAuthHelper;
    this.authManagerProvider = authManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.shouldMigrateUserProvider = shouldMigrateUserProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public AuthFragmentComponent get() {
    return provideAuthState(activityAuthHelper, authManagerProvider.get(), analyticsManagerProvider.get(), shouldMigrateUserProvider.get(), coroutineScopeProvider.get());
  }

  public static AuthStateFactory create(ActivityAuthHelper activityAuthHelper,
      Provider<AuthManager> authManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<Boolean> shouldMigrateUserProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new AuthStateFactory(activityAuthHelper, authManagerProvider, analyticsManagerProvider, shouldMigrateUserProvider, coroutineScopeProvider);
  }

  public static AuthFragmentComponent provideAuthState(ActivityAuthHelper activityAuthHelper,
      AuthManager authManager, AnalyticsManager analyticsManager, boolean shouldMigrateUser,
      CoroutineScope coroutineScope) {
    // createAuthFlow must not return null; checkNotNullFromProvides turns a null result into a
    // NullPointerException here.
    return Preconditions.checkNotNullFromProvides(activityAuthHelper.createAuthFlow(authManager, analyticsManager, shouldMigrateUser, coroutineScope));
  }
}
