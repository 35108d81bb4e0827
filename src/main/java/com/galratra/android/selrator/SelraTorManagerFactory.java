/*
 * Produces PunchManager objects for Dagger from seven Providers, which are stored unresolved. Each
 * get() resolves them in order, casts them to Context, SelraTorManager, OnlinePunchManager,
 * NetworkConnectivityManager, MobileTokenManager, SessionManager and AnalyticsManager, and passes
 * them to newInstance, which constructs a new PunchManager.
 * PunchBroadcastReceiverMembersInjector.injectSyncManager takes a PunchManager of this type and
 * writes it into a receiver.
 */
package com.galratra.android.selrator;

import android.content.Context;

import app.analytics.AnalyticsManager;

import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.networking.tokenauth.MobileTokenManager;
import com.galratra.android.selrator.model.SelraTorManager;
import com.galratra.android.selrator.model.OnlinePunchManager;
import com.galratra.android.session.SessionManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SelraTorManagerFactory implements Factory {
    private final Provider context;

    private final Provider selraTorManager;

    private final Provider onlinePunchManager;

    private final Provider apiService;
    private final Provider tokenAuthenticator;

    private final Provider sessionManager;

    private final Provider dataStore;

    /**
     * The provider kept as dataStore is the one get() casts to AnalyticsManager, and apiService is
     * the one cast to NetworkConnectivityManager. The parameter order here fixes that pairing.
     */
    public SelraTorManagerFactory(Provider context, Provider selraTorManager, Provider onlinePunchManager, Provider apiService, Provider tokenAuthenticator, Provider sessionManager, Provider dataStore) {
        this.context = context;
        this.selraTorManager = selraTorManager;
        this.onlinePunchManager = onlinePunchManager;
        this.apiService = apiService;
        this.tokenAuthenticator = tokenAuthenticator;
        this.sessionManager = sessionManager;
        this.dataStore = dataStore;
    }

    public static SelraTorManagerFactory create(Provider context, Provider selraTorManager, Provider onlinePunchManager, Provider apiService, Provider tokenAuthenticator, Provider sessionManager, Provider dataStore) {
        return new SelraTorManagerFactory(context, selraTorManager, onlinePunchManager, apiService, tokenAuthenticator, sessionManager, dataStore);
    }

    public static PunchManager newInstance(Context context, SelraTorManager selraTorManager, OnlinePunchManager onlinePunchManager, NetworkConnectivityManager apiService, MobileTokenManager tokenAuth, SessionManager sessionManager, AnalyticsManager dataStore) {
        return new PunchManager(context, selraTorManager, onlinePunchManager, apiService, tokenAuth, sessionManager, dataStore);
    }

    @Override
    public PunchManager get() {
        // Each call reads all seven providers again, so the new PunchManager gets whatever each
        // provider returns at that moment. A wrong binding fails at its cast with
        // ClassCastException.
        return newInstance((Context) this.context.get(), (SelraTorManager) this.selraTorManager.get(), (OnlinePunchManager) this.onlinePunchManager.get(), (NetworkConnectivityManager) this.apiService.get(), (MobileTokenManager) this.tokenAuthenticator.get(), (SessionManager) this.sessionManager.get(), (AnalyticsManager) this.dataStore.get());
    }
}
