package com.galratra.android.injection.modules;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class DefaultDispatcherModule {
    /**
     * Makes the same Dispatchers.getIO() call as IoDispatcherModule.provideIoDispatcher.
     */
    public final CoroutineDispatcher provideDefaultDispatcher() {
        return Dispatchers.getIO();
    }
}
