package com.galratra.android.injection.modules;

import kotlinx.coroutines.N_2;
import kotlinx.coroutines.O_2;

public final class DefaultDispatcherModule {
    /**
     * Makes the same O_2.b() call as IoDispatcherModule.provideIoDispatcher.
     */
    public final N_2 provideDefaultDispatcher() {
        return O_2.b();
    }
}
