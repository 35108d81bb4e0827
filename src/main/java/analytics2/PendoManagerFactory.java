/*
 * Supplies Dagger with a PendoManager through the module's providePendoManager, passing on the
 * context, split preferences, Gson and visitor id from its four providers. Each get builds a new
 * manager, which reads the saved init data and the Flutter login and debug flags from the
 * preferences as they stand at that moment.
 */
package analytics2;

import android.content.Context;
import app.pendo.manager.PendoManager;
import app.prefs.SplitSharedPreferences;
import com.google.gson.Gson;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PendoManagerFactory implements Factory<PendoManager> {
    private final AnalyticsModule module;
    private final Provider<Context> contextProvider;
    private final Provider<SplitSharedPreferences> preferencesProvider;
    private final Provider<Gson> gsonProvider;
    /**
     * Any Provider<String> fits this slot. The module expects the named visitor id, and whatever
     * string arrives here becomes the visitor whenever the preferences hold no saved init data.
     */
    private final Provider<String> visitorIdProvider;

    public PendoManagerFactory(AnalyticsModule module, Provider<Context> contextProvider, Provider<SplitSharedPreferences> preferencesProvider, Provider<Gson> gsonProvider, Provider<String> visitorIdProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.gsonProvider = gsonProvider;
        this.visitorIdProvider = visitorIdProvider;
    }

    @Override
    public PendoManager get() {
        return module.providePendoManager(contextProvider.get(), preferencesProvider.get(), gsonProvider.get(), visitorIdProvider.get());
    }

    public static PendoManagerFactory create(AnalyticsModule module, Provider<Context> contextProvider, Provider<SplitSharedPreferences> preferencesProvider, Provider<Gson> gsonProvider, Provider<String> visitorIdProvider) {
        return new PendoManagerFactory(module, contextProvider, preferencesProvider, gsonProvider, visitorIdProvider);
    }
}
