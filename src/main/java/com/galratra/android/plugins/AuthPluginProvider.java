/*
 * Builds AuthPlugin objects for Dagger injection from a session provider, a Gson provider and one
 * untyped provider. get() resolves the session and Gson values at once but wraps the untyped
 * provider in a Lazy, so that dependency is only created when the plugin first asks for it.
 */
package com.galratra.android.plugins;

import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.Lazy;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

public final class AuthPluginProvider implements Factory<AuthPlugin> {
    private final Provider<SessionManager> sessionProvider;

    /**
     * Declared without a type argument; its value reaches the plugin only through the Lazy built
     * in get().
     */
    private final Provider authProvider;

    private final Provider<Gson> gsonProvider;

    public AuthPluginProvider(Provider<SessionManager> sessionProvider,
                              Provider authProvider, Provider<Gson> gsonProvider) {
        this.sessionProvider = sessionProvider;
        this.authProvider = authProvider;
        this.gsonProvider = gsonProvider;
    }

    public static AuthPluginProvider create(Provider<SessionManager> sessionProvider,
                                            Provider authProvider, Provider<Gson> gsonProvider) {
        return new AuthPluginProvider(sessionProvider, authProvider, gsonProvider);
    }

    /**
     * Takes the key store dependency as a Lazy rather than a resolved value, so callers decide
     * when or whether it gets created.
     */
    public static AuthPlugin newInstance(SessionManager sessionManager,
                                         Lazy adpKeyStoreManager, Gson gson) {
        return new AuthPlugin(sessionManager, adpKeyStoreManager, gson);
    }

    @Override
    public AuthPlugin get() {
        // DoubleCheck.lazy makes a new Lazy on each get(); it calls authProvider at most once, on
        // its first get(), and returns the same value after that.
        return newInstance(sessionProvider.get(), DoubleCheck.lazy(authProvider), gsonProvider.get());
    }
}
