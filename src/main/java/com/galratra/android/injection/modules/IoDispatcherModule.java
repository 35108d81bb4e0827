/*
 * Supplies the dispatcher IoDispatcherFactory hands out: Dispatchers.getIO(), not the getDefault()
 * result that DefaultDispatcherModule returns.
 */
package com.galratra.android.injection.modules;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class IoDispatcherModule {
    /**
     * Makes the same Dispatchers.getIO() call as DefaultDispatcherModule.provideDefaultDispatcher.
     */
    public final CoroutineDispatcher provideIoDispatcher() {
        return Dispatchers.getIO();
    }
}
