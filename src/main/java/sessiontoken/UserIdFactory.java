/*
 * Supplies the user id string through Dagger: get() resolves the session manager and the
 * preferences from their providers, then lets the module's resolveUserId pick the id from them.
 */
package sessiontoken;

import app.auth.session.SessionTokenFactory;
import app.prefs.SplitSharedPreferences;
import com.galratra.android.session.SessionManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The signed-in user's id, resolved anew on each get() from the session or the preferences.
 */
public final class UserIdFactory implements Factory<String> {
    private final SessionTokenFactory module;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<SplitSharedPreferences> preferencesProvider;

    public UserIdFactory(SessionTokenFactory module, Provider<SessionManager> sessionManagerProvider,
            Provider<SplitSharedPreferences> preferencesProvider) {
        this.module = module;
        this.sessionManagerProvider = sessionManagerProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public String get() {
        // Because the providers are asked on each get(), a caller that keeps this factory sees the
        // id as the module resolves it at that moment.
        return provideUserId(module, sessionManagerProvider.get(), preferencesProvider.get());
    }

    public static UserIdFactory create(SessionTokenFactory module, Provider<SessionManager> sessionManagerProvider,
            Provider<SplitSharedPreferences> preferencesProvider) {
        return new UserIdFactory(module, sessionManagerProvider, preferencesProvider);
    }

    /**
     * The session manager comes before the preferences, matching the order resolveUserId takes.
     */
    public static String provideUserId(SessionTokenFactory module, SessionManager sessionManager,
            SplitSharedPreferences preferences) {
        return module.resolveUserId(sessionManager, preferences);
    }
}
