package com.galratra.android.injection.modules;

import kotlinx.coroutines.N_2;
import dagger.internal.Factory;
import ta.Preconditions;

/**
 * Keeps no result; every get() calls provideIoDispatcher on the module again.
 */
public final class IoDispatcherFactory implements Factory<N_2> {
    private final IoDispatcherModule ioDispatcherModule;

    public IoDispatcherFactory(IoDispatcherModule ioDispatcherModule) {
        this.ioDispatcherModule = ioDispatcherModule;
    }

    @Override
    public N_2 get() {
        return provideIoDispatcher(ioDispatcherModule);
    }

    public static IoDispatcherFactory create(IoDispatcherModule ioDispatcherModule) {
        return new IoDispatcherFactory(ioDispatcherModule);
    }

    /**
     * Callable without a factory instance; get() routes through here.
     */
    public static N_2 provideIoDispatcher(IoDispatcherModule ioDispatcherModule) {
        return Preconditions.e(ioDispatcherModule.provideIoDispatcher());
    }
}
