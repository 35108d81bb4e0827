/*
 * Supplies Dagger with AnalyticsParams through the module's provideAnalyticsParams, from the
 * application and environment its providers give. Nothing is kept between calls. Each get runs the
 * module again, which reads the package info and draws a new random UUID, so two calls yield
 * params with different ids.
 */
package analytics2;

import android.app.Application;
import app.analytics.AnalyticsParams;
import com.galratra.android.models.AppEnvironment;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AnalyticsParamsFactory implements Factory<AnalyticsParams> {
    private final AnalyticsModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<AppEnvironment> environmentProvider;

    public AnalyticsParamsFactory(AnalyticsModule module, Provider<Application> applicationProvider, Provider<AppEnvironment> environmentProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.environmentProvider = environmentProvider;
    }

    @Override
    public AnalyticsParams get() {
        // Both providers are read on every call, before the module method runs.
        return module.provideAnalyticsParams(applicationProvider.get(), environmentProvider.get());
    }

    public static AnalyticsParamsFactory create(AnalyticsModule module, Provider<Application> applicationProvider, Provider<AppEnvironment> environmentProvider) {
        return new AnalyticsParamsFactory(module, applicationProvider, environmentProvider);
    }
}
