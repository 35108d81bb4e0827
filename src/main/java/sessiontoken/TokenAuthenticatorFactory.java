/*
 * Builds the token manager for background calls as a Dagger factory: it keeps the module and nine
 * providers, and on each get() it asks every provider for a value, then hands those values to the
 * module's createTokenAuthenticator through the static provideTokenAuthenticator. Whether the
 * values are shared or fresh depends on each provider's own scope.
 */
package sessiontoken;

import app.auth.session.SessionTokenFactory;
import app.prefs.SplitSharedPreferences;
import com.galratra.android.models.networking.BackgroundProcessErrorList;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.networking.tokenauth.BackgroundNetworkErrorReporter;
import com.galratra.android.networking.tokenauth.BackgroundTokenReporter;
import com.galratra.android.networking.tokenauth.MobileTokenManager;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A new MobileTokenManager on every get(), for the background token calls.
 */
public final class TokenAuthenticatorFactory implements Factory<MobileTokenManager> {
    /**
     * The module holds the creation logic; this class only gathers its inputs.
     */
    private final SessionTokenFactory module;
    private final Provider<SplitSharedPreferences> preferencesProvider;
    private final Provider<NetworkManager> networkManagerProvider;
    private final Provider<Gson> gsonProvider;
    /**
     * userIdProvider and xsrfTokenProvider are both Provider<String>, so the compiler cannot catch
     * them swapped; keep their position the same in the constructor, in create() and in the
     * provide call.
     */
    private final Provider<String> userIdProvider;
    private final Provider<BackgroundTokenReporter> tokenReporterProvider;
    private final Provider<BackgroundNetworkErrorReporter> networkErrorReporterProvider;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<String> xsrfTokenProvider;
    private final Provider<BackgroundProcessErrorList> errorListProvider;

    /**
     * All arguments are stored unchecked, so a null provider only fails once get() calls it.
     */
    public TokenAuthenticatorFactory(SessionTokenFactory module, Provider<SplitSharedPreferences> preferencesProvider,
            Provider<NetworkManager> networkManagerProvider, Provider<Gson> gsonProvider,
            Provider<String> userIdProvider, Provider<BackgroundTokenReporter> tokenReporterProvider,
            Provider<BackgroundNetworkErrorReporter> networkErrorReporterProvider,
            Provider<SessionManager> sessionManagerProvider, Provider<String> xsrfTokenProvider,
            Provider<BackgroundProcessErrorList> errorListProvider) {
        this.module = module;
        this.preferencesProvider = preferencesProvider;
        this.networkManagerProvider = networkManagerProvider;
        this.gsonProvider = gsonProvider;
        this.userIdProvider = userIdProvider;
        this.tokenReporterProvider = tokenReporterProvider;
        this.networkErrorReporterProvider = networkErrorReporterProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.xsrfTokenProvider = xsrfTokenProvider;
        this.errorListProvider = errorListProvider;
    }

    @Override
    public MobileTokenManager get() {
        // Providers are called left to right in Java argument order, one get() each, so every call
        // asks again for the user id and XSRF token, and a provider that re-reads them yields
        // current values.
        return provideTokenAuthenticator(module, preferencesProvider.get(), networkManagerProvider.get(),
                gsonProvider.get(), userIdProvider.get(), tokenReporterProvider.get(), networkErrorReporterProvider.get(),
                sessionManagerProvider.get(), xsrfTokenProvider.get(), errorListProvider.get());
    }

    /**
     * Static counterpart of the constructor, taking the same arguments in the same order.
     */
    public static TokenAuthenticatorFactory create(SessionTokenFactory module, Provider<SplitSharedPreferences> preferencesProvider,
            Provider<NetworkManager> networkManagerProvider, Provider<Gson> gsonProvider,
            Provider<String> userIdProvider, Provider<BackgroundTokenReporter> tokenReporterProvider,
            Provider<BackgroundNetworkErrorReporter> networkErrorReporterProvider,
            Provider<SessionManager> sessionManagerProvider, Provider<String> xsrfTokenProvider,
            Provider<BackgroundProcessErrorList> errorListProvider) {
        return new TokenAuthenticatorFactory(module, preferencesProvider, networkManagerProvider, gsonProvider,
                userIdProvider, tokenReporterProvider, networkErrorReporterProvider, sessionManagerProvider,
                xsrfTokenProvider, errorListProvider);
    }

    /**
     * Kept static so a caller that already holds resolved values can build a manager without any
     * providers; it adds nothing beyond delegating to the module.
     */
    public static MobileTokenManager provideTokenAuthenticator(SessionTokenFactory module,
            SplitSharedPreferences preferences, NetworkManager networkManager, Gson gson, String userId,
            BackgroundTokenReporter tokenReporter, BackgroundNetworkErrorReporter networkErrorReporter,
            SessionManager sessionManager, String xsrfToken, BackgroundProcessErrorList errorList) {
        return module.createTokenAuthenticator(preferences, networkManager, gson, userId, tokenReporter,
                networkErrorReporter, sessionManager, xsrfToken, errorList);
    }
}
