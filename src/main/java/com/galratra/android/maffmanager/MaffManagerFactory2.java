/*
 * Dagger factory that builds a MaffManager. On each get() it resolves five dependencies from
 * providers and passes them, with a MaffManagerFactory, to createMaffManager. The static
 * provideMaffManager does the build and the null check, so code that already holds the objects can
 * skip the providers. A null result from createMaffManager ends in NullPointerException rather
 * than a null binding.
 */
package com.galratra.android.maffmanager;

import android.app.Application;

import app.analytics.AnalyticsManager;

import app.deeplink.DispatchProvider;

import com.galratra.android.networking.NetworkManager;

import com.galratra.android.session.SessionManager;

import javax.inject.Provider;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class MaffManagerFactory2 implements Factory {
    /**
     * Held directly rather than behind a Provider, so the same MaffManagerFactory object serves
     * every get() call.
     */
    private final MaffManagerFactory maffManagerProvider;
    private final Provider applicationProvider;
    private final Provider dataProvider;
    private final Provider sessionProvider;
    private final Provider networkProvider;
    private final Provider cacheProvider;

    /**
     * All five providers share type Provider, so the compiler can't catch a swapped argument. The order
     * must match the casts in get(), where a mix-up only shows up as a ClassCastException.
     */
    public MaffManagerFactory2(MaffManagerFactory maffManagerProvider, Provider applicationProvider, Provider dataProvider, Provider sessionProvider, Provider networkProvider, Provider cacheProvider) {
        this.maffManagerProvider = maffManagerProvider;
        this.applicationProvider = applicationProvider;
        this.dataProvider = dataProvider;
        this.sessionProvider = sessionProvider;
        this.networkProvider = networkProvider;
        this.cacheProvider = cacheProvider;
    }

    public static MaffManagerFactory2 create(MaffManagerFactory provider, Provider applicationProvider, Provider dataProvider, Provider sessionProvider, Provider networkProvider, Provider cacheProvider) {
        return new MaffManagerFactory2(provider, applicationProvider, dataProvider, sessionProvider, networkProvider, cacheProvider);
    }

    /**
     * Passes its arguments to createMaffManager unchanged and in the same order, so this signature
     * and that method must stay aligned.
     */
    public static MaffManager provideMaffManager(MaffManagerFactory maffManagerFactory, Application application, AnalyticsManager analyticsManager, SessionManager sessionManager, NetworkManager networkManager, DispatchProvider provider) {
        return Preconditions.checkNotNullFromProvides(maffManagerFactory.createMaffManager(application, analyticsManager, sessionManager, networkManager, provider));
    }

    @Override
    public MaffManager get() {
        // Each provider is queried once per call. dataProvider supplies the AnalyticsManager and
        // cacheProvider the DispatchProvider, so the field names do not follow the target types.
        return provideMaffManager(this.maffManagerProvider,
                (Application) this.applicationProvider.get(),
                (AnalyticsManager) this.dataProvider.get(),
                (SessionManager) this.sessionProvider.get(),
                (NetworkManager) this.networkProvider.get(),
                (DispatchProvider) this.cacheProvider.get());
    }
}
