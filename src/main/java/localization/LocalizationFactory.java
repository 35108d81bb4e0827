/*
 * A Dagger Factory that waits until get() to build a LocalizationManager. It stores three
 * providers and asks each for its value only inside get(), so the manager is built from whatever
 * the providers return at that moment. Nothing is cached, so every get() call builds a new
 * manager.
 */
package localization;

import android.content.Context;
import android.content.SharedPreferences;
import app.localization.LocalizationManager;
import dagger.internal.Factory;
import java.io.File;
import javax.inject.Provider;

/**
 * Builds the LocalizationManager over the app context, the preferences and the locales directory.
 */
public final class LocalizationFactory implements Factory<LocalizationManager> {
    /**
     * Stored, not called; the constructor and create never touch the values.
     */
    private final Provider<Context> contextProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<File> localesDirProvider;

    public LocalizationFactory(Provider<Context> contextProvider,
            Provider<SharedPreferences> sharedPreferencesProvider, Provider<File> localesDirProvider) {
        this.contextProvider = contextProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.localesDirProvider = localesDirProvider;
    }

    @Override
    public LocalizationManager get() {
        // The arguments go in the order the constructor takes them: context, preferences, then
        // locales directory.
        return new LocalizationManager(contextProvider.get(), sharedPreferencesProvider.get(), localesDirProvider.get());
    }

    /**
     * A static twin of the constructor; it builds only the factory, not a manager.
     */
    public static LocalizationFactory create(Provider<Context> contextProvider,
            Provider<SharedPreferences> sharedPreferencesProvider, Provider<File> localesDirProvider) {
        return new LocalizationFactory(contextProvider, sharedPreferencesProvider, localesDirProvider);
    }
}
