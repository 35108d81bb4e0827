/*
 * Hands out the dispatcher from IoDispatcherModule, Dispatchers.getIO(), asking the module on
 * every get() without caching.
 */
package com.galratra.android.injection.modules;

import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IoDispatcherFactory implements Factory<CoroutineDispatcher> {
    private final IoDispatcherModule ioDispatcherModule;

    public IoDispatcherFactory(IoDispatcherModule ioDispatcherModule) {
        this.ioDispatcherModule = ioDispatcherModule;
    }

    @Override
    public CoroutineDispatcher get() {
        return provideIoDispatcher(ioDispatcherModule);
    }

    public static IoDispatcherFactory create(IoDispatcherModule ioDispatcherModule) {
        return new IoDispatcherFactory(ioDispatcherModule);
    }

    public static CoroutineDispatcher provideIoDispatcher(IoDispatcherModule ioDispatcherModule) {
        // Shares the CoroutineDispatcher type with DefaultDispatcherFactory, so the type alone
        // does not say which dispatcher a value is. A null throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(ioDispatcherModule.provideIoDispatcher());
    }
}
