/*
 * Supplies the dispatcher that DefaultDispatcherFactory hands out, returning
 * Dispatchers.getDefault() on each call.
 */
package com.galratra.android.injection.modules;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class DefaultDispatcherModule {
    /**
     * Provides Dispatchers.getDefault() for CPU-bound work.
     */
    public final CoroutineDispatcher provideDefaultDispatcher() {
        return Dispatchers.getDefault();
    }
}
