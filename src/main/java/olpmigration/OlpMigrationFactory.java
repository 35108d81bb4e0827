/*
 * A Dagger factory that builds an OlpMigrationManager from split shared preferences, the remote
 * config manager and the app environment. It keeps three providers and calls each only inside
 * get(), so every get() builds a new manager from whatever the providers return then. create is a
 * static alternative to the constructor and builds nothing itself.
 */
package olpmigration;

import app.aim.OlpMigrationManager;
import app.prefs.SplitSharedPreferences;
import com.galratra.android.models.AppEnvironment;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class OlpMigrationFactory implements Factory<OlpMigrationManager> {
    private final Provider<SplitSharedPreferences> preferencesProvider;
    private final Provider<RemoteConfigManager> remoteConfigProvider;
    private final Provider<AppEnvironment> environmentProvider;

    public OlpMigrationFactory(Provider<SplitSharedPreferences> preferencesProvider,
            Provider<RemoteConfigManager> remoteConfigProvider, Provider<AppEnvironment> environmentProvider) {
        this.preferencesProvider = preferencesProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.environmentProvider = environmentProvider;
    }

    @Override
    public OlpMigrationManager get() {
        // The arguments follow the manager constructor's order: preferences, remote config, then
        // environment. A change to that constructor must be made here too.
        return new OlpMigrationManager(preferencesProvider.get(), remoteConfigProvider.get(), environmentProvider.get());
    }

    public static OlpMigrationFactory create(Provider<SplitSharedPreferences> preferencesProvider,
            Provider<RemoteConfigManager> remoteConfigProvider, Provider<AppEnvironment> environmentProvider) {
        return new OlpMigrationFactory(preferencesProvider, remoteConfigProvider, environmentProvider);
    }
}
