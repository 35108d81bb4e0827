/*
 * Supplies Dagger with an AnalyticsManager by handing the module's provideAnalyticsManager the
 * params and Pendo manager its two providers return. Each get asks both providers again and calls
 * the module again, so this factory keeps no instance of its own.
 */
package analytics2;

import app.analytics.AnalyticsManager;
import app.analytics.AnalyticsParams;
import app.pendo.manager.PendoManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AnalyticsManagerFactory implements Factory<AnalyticsManager> {
    private final AnalyticsModule module;
    private final Provider<AnalyticsParams> paramsProvider;
    private final Provider<PendoManager> pendoManagerProvider;

    public AnalyticsManagerFactory(AnalyticsModule module, Provider<AnalyticsParams> paramsProvider, Provider<PendoManager> pendoManagerProvider) {
        this.module = module;
        this.paramsProvider = paramsProvider;
        this.pendoManagerProvider = pendoManagerProvider;
    }

    @Override
    public AnalyticsManager get() {
        // The arguments keep the module method's order: the params first, then the Pendo manager.
        return module.provideAnalyticsManager(paramsProvider.get(), pendoManagerProvider.get());
    }

    public static AnalyticsManagerFactory create(AnalyticsModule module, Provider<AnalyticsParams> paramsProvider, Provider<PendoManager> pendoManagerProvider) {
        return new AnalyticsManagerFactory(module, paramsProvider, pendoManagerProvider);
    }
}
