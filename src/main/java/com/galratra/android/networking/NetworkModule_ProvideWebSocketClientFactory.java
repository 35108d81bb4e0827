/*
 * Factory whose get() asks the module for a WebSocketManager, which the module builds new on every
 * call. It needs no providers, and a null result throws NullPointerException from
 * Preconditions.checkNotNull.
 */
package com.galratra.android.networking;

import com.galratra.android.networking.websocket.WebSocketManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideWebSocketClientFactory implements Factory {
    private final NetworkModule module;

    public NetworkModule_ProvideWebSocketClientFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public WebSocketManager get() {
        return provideWebSocketClient(module);
    }

    public static NetworkModule_ProvideWebSocketClientFactory create(NetworkModule module) {
        return new NetworkModule_ProvideWebSocketClientFactory(module);
    }

    public static WebSocketManager provideWebSocketClient(NetworkModule instance) {
        return Preconditions.checkNotNull(instance.provideWebSocketClient());
    }
}
