package com.galratra.android.injection.modules;

import kotlinx.coroutines.N_2;
import kotlinx.coroutines.O_2;

public final class IoDispatcherModule {
    /**
     * Makes the same O_2.b() call as DefaultDispatcherModule.provideDefaultDispatcher.
     */
    public final N_2 provideIoDispatcher() {
        return O_2.b();
    }
}
