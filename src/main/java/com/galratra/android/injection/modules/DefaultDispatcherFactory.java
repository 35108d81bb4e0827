/*
 * Hands out the coroutine dispatcher from DefaultDispatcherModule, null-checked, to anything that
 * requests it through this factory.
 */
package com.galratra.android.injection.modules;

import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Caches nothing: every get() goes back to the module, which calls Dispatchers.getDefault() each
 * time.
 */
public final class DefaultDispatcherFactory implements Factory<CoroutineDispatcher> {
    private final DefaultDispatcherModule defaultDispatcherModule;

    public DefaultDispatcherFactory(DefaultDispatcherModule defaultDispatcherModule) {
        this.defaultDispatcherModule = defaultDispatcherModule;
    }

    @Override
    public CoroutineDispatcher get() {
        // There are no providers to resolve, so get() can fail only inside the module or the null
        // check.
        return provideDefaultDispatcher(defaultDispatcherModule);
    }

    public static DefaultDispatcherFactory create(DefaultDispatcherModule defaultDispatcherModule) {
        return new DefaultDispatcherFactory(defaultDispatcherModule);
    }

    public static CoroutineDispatcher provideDefaultDispatcher(DefaultDispatcherModule defaultDispatcherModule) {
        // IoDispatcherFactory also returns CoroutineDispatcher, so the type alone does not say
        // whether a value is the default or the IO dispatcher.
        return Preconditions.checkNotNullFromProvides(defaultDispatcherModule.provideDefaultDispatcher());
    }
}
