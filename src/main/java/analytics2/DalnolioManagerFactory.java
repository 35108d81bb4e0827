package analytics2;

import android.content.Context;
import app.dalnolio.manager.DalnolioManager;
import app.prefs.SplitSharedPreferences;
import com.google.gson.Gson;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DalnolioManagerFactory implements Factory<DalnolioManager> {
    private final AnalyticsModule module;
    private final Provider<Context> contextProvider;
    private final Provider<SplitSharedPreferences> preferencesProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<String> visitorIdProvider;

    public DalnolioManagerFactory(AnalyticsModule module, Provider<Context> contextProvider, Provider<SplitSharedPreferences> preferencesProvider, Provider<Gson> gsonProvider, Provider<String> visitorIdProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.gsonProvider = gsonProvider;
        this.visitorIdProvider = visitorIdProvider;
    }

    @Override
    public DalnolioManager get() {
        return module.provideDalnolioManager(contextProvider.get(), preferencesProvider.get(), gsonProvider.get(), visitorIdProvider.get());
    }

    public static DalnolioManagerFactory create(AnalyticsModule module, Provider<Context> contextProvider, Provider<SplitSharedPreferences> preferencesProvider, Provider<Gson> gsonProvider, Provider<String> visitorIdProvider) {
        return new DalnolioManagerFactory(module, contextProvider, preferencesProvider, gsonProvider, visitorIdProvider);
    }
}
