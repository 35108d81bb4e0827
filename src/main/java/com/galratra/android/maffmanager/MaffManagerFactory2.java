package com.galratra.android.maffmanager;

import android.app.Application;

import app.analytics.AnalyticsManager;

import app.deeplink.DispatchProvider;

import com.galratra.android.networking.NetworkManager;

import com.galratra.android.session.SessionManager;

import mb.a_2;

import ta.b_2;

import ta.d_2;

public final class MaffManagerFactory2 implements b_2 {
    private final MaffManagerFactory maffManagerProvider;
    private final a_2 applicationProvider;
    private final a_2 dataProvider;
    private final a_2 sessionProvider;
    private final a_2 networkProvider;
    private final a_2 cacheProvider;

    /**
     * All five providers share type a_2, so the compiler can't catch a swapped argument. The order
     * must match the casts in get(), where a mix-up only shows up as a ClassCastException.
     */
    public MaffManagerFactory2(MaffManagerFactory maffManagerProvider, a_2 applicationProvider, a_2 dataProvider, a_2 sessionProvider, a_2 networkProvider, a_2 cacheProvider) {
        this.maffManagerProvider = maffManagerProvider;
        this.applicationProvider = applicationProvider;
        this.dataProvider = dataProvider;
        this.sessionProvider = sessionProvider;
        this.networkProvider = networkProvider;
        this.cacheProvider = cacheProvider;
    }

    public static MaffManagerFactory2 create(MaffManagerFactory provider, a_2 applicationProvider, a_2 dataProvider, a_2 sessionProvider, a_2 networkProvider, a_2 cacheProvider) {
        return new MaffManagerFactory2(provider, applicationProvider, dataProvider, sessionProvider, networkProvider, cacheProvider);
    }

    public static MaffManager provideMaffManager(MaffManagerFactory maffManagerFactory, Application application, AnalyticsManager analyticsManager, SessionManager sessionManager, NetworkManager networkManager, DispatchProvider provider) {
        return (MaffManager) d_2.e(maffManagerFactory.createMaffManager(application, analyticsManager, sessionManager, networkManager, provider));
    }

    /**
     * Every call asks each provider again and builds through createMaffManager. dataProvider must
     * yield an AnalyticsManager and cacheProvider a DispatchProvider, whatever the field names
     * suggest.
     */
    @Override
    public MaffManager get() {
        return provideMaffManager(this.maffManagerProvider,
                (Application) this.applicationProvider.get(),
                (AnalyticsManager) this.dataProvider.get(),
                (SessionManager) this.sessionProvider.get(),
                (NetworkManager) this.networkProvider.get(),
                (DispatchProvider) this.cacheProvider.get());
    }
}
