/*
 * Produces a FlutterToggleState by handing the resolved SplitSharedPreferences to
 * AppModule.provideFlutterBetaConfig, which does the actual work.
 */
package com.galratra.android.injection.modules;

import com.galratra.android.flutter.FlutterToggleState;
import app.prefs.SplitSharedPreferences;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FlutterEngineFactory implements Factory<FlutterToggleState> {
    private final AppModule appModule;
    private final Provider<SplitSharedPreferences> splitSharedPreferencesProvider;

    public FlutterEngineFactory(AppModule appModule,
            Provider<SplitSharedPreferences> splitSharedPreferencesProvider) {
        this.appModule = appModule;
        this.splitSharedPreferencesProvider = splitSharedPreferencesProvider;
    }

    @Override
    public FlutterToggleState get() {
        // Each call resolves SplitSharedPreferences afresh. That is the type ApiClientFactory
        // produces, and ApiClientFactory in turn needs MasterKey and SecureStorageKeys inputs.
        return provideFlutterEngine(appModule, splitSharedPreferencesProvider.get());
    }

    public static FlutterEngineFactory create(AppModule appModule,
            Provider<SplitSharedPreferences> splitSharedPreferencesProvider) {
        return new FlutterEngineFactory(appModule, splitSharedPreferencesProvider);
    }

    public static FlutterToggleState provideFlutterEngine(AppModule appModule,
            SplitSharedPreferences splitSharedPreferences) {
        // A null from the module throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(appModule.provideFlutterBetaConfig(splitSharedPreferences));
    }
}
