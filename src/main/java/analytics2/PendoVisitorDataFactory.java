/*
 * Supplies Dagger with the Pendo visitor id as a String through the module's
 * providePendoVisitorId. The module ignores the context and returns the app UUID unchanged, so the
 * result is exactly what appUuidProvider gives, although the context provider is still read on
 * each get.
 */
package analytics2;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PendoVisitorDataFactory implements Factory<String> {
    private final AnalyticsModule module;
    private final Provider<Context> contextProvider;
    /**
     * Its value passes through unchanged as the visitor id.
     */
    private final Provider<String> appUuidProvider;

    public PendoVisitorDataFactory(AnalyticsModule module, Provider<Context> contextProvider, Provider<String> appUuidProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.appUuidProvider = appUuidProvider;
    }

    @Override
    public String get() {
        return module.providePendoVisitorId(contextProvider.get(), appUuidProvider.get());
    }

    public static PendoVisitorDataFactory create(AnalyticsModule module, Provider<Context> contextProvider, Provider<String> appUuidProvider) {
        return new PendoVisitorDataFactory(module, contextProvider, appUuidProvider);
    }
}
