/*
 * Resolves the custom SSO SharedPreferences, the SSO manager and the app environment on each get()
 * call and passes them to the module's check, boxing the answer for the graph. The static
 * provideSsoEnabled lets the same check run with values already in hand.
 */
package app.auth.di;

import android.content.SharedPreferences;

import com.galratra.android.models.AppEnvironment;
import com.galratra.android.sso.ADPNativeSSOManager;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Yields whether AuthModule.isPrnToFederatedUser holds for the given preferences, SSO manager and
 * environment.
 */
public final class SsoEnabledFactory implements Factory<Boolean> {
  private final AuthModule module;

  private final Provider<SharedPreferences> customSsoSharedPreferencesProvider;

  private final Provider<ADPNativeSSOManager> ssoManagerProvider;

  private final Provider<AppEnvironment> appEnvironmentProvider;

  public SsoEnabledFactory(AuthModule module,
      Provider<SharedPreferences> customSsoSharedPreferencesProvider,
      Provider<ADPNativeSSOManager> ssoManagerProvider,
      Provider<AppEnvironment> appEnvironmentProvider) {
    this.module = module;
    this.customSsoSharedPreferencesProvider = customSsoSharedPreferencesProvider;
    this.ssoManagerProvider = ssoManagerProvider;
    this.appEnvironmentProvider = appEnvironmentProvider;
  }

  @Override
  public Boolean get() {
    // Nothing is cached: the three providers are asked again, and isPrnToFederatedUser runs again,
    // on every call.
    return provideSsoEnabled(module, customSsoSharedPreferencesProvider.get(), ssoManagerProvider.get(), appEnvironmentProvider.get());
  }

  public static SsoEnabledFactory create(AuthModule module,
      Provider<SharedPreferences> customSsoSharedPreferencesProvider,
      Provider<ADPNativeSSOManager> ssoManagerProvider,
      Provider<AppEnvironment> appEnvironmentProvider) {
    return new SsoEnabledFactory(module, customSsoSharedPreferencesProvider, ssoManagerProvider, appEnvironmentProvider);
  }

  /**
   * The arguments must follow the parameter order of isPrnToFederatedUser.
   */
  public static boolean provideSsoEnabled(AuthModule instance,
      SharedPreferences customSsoSharedPreferences, ADPNativeSSOManager ssoManager,
      AppEnvironment appEnvironment) {
    // get() boxes the boolean result, so this binding never yields null and needs no null check.
    return instance.isPrnToFederatedUser(customSsoSharedPreferences, ssoManager, appEnvironment);
  }
}
