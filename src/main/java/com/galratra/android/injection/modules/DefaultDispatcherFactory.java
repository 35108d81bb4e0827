package com.galratra.android.injection.modules;

import kotlinx.coroutines.N_2;
import dagger.internal.Factory;
import ta.Preconditions;

/**
 * Caches nothing: every get() goes back to the module, which calls O_2.b() each time.
 */
public final class DefaultDispatcherFactory implements Factory<N_2> {
    private final DefaultDispatcherModule defaultDispatcherModule;

    public DefaultDispatcherFactory(DefaultDispatcherModule defaultDispatcherModule) {
        this.defaultDispatcherModule = defaultDispatcherModule;
    }

    @Override
    public N_2 get() {
        return provideDefaultDispatcher(defaultDispatcherModule);
    }

    public static DefaultDispatcherFactory create(DefaultDispatcherModule defaultDispatcherModule) {
        return new DefaultDispatcherFactory(defaultDispatcherModule);
    }

    /**
     * Static entry point usable without a factory instance; get() delegates here.
     */
    public static N_2 provideDefaultDispatcher(DefaultDispatcherModule defaultDispatcherModule) {
        return Preconditions.e(defaultDispatcherModule.provideDefaultDispatcher());
    }
}
