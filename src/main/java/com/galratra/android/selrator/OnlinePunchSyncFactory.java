/*
 * Supplies TimeRequestManager instances to Dagger from eight Providers. The constructor, or
 * create, records them unresolved. Each get() then resolves all eight, casts each value to the
 * matching TimeRequestManager constructor parameter and passes them through newInstance, so every
 * call builds a new manager. The slot stored as apiService yields a NetworkConnectivityManager,
 * pushService an ADPNotificationCoordinator, tokenAuthenticator a MobileTokenManager and
 * cacheStore a SplitSharedPreferences.
 */
package com.galratra.android.selrator;

import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.networking.tokenauth.MobileTokenManager;
import com.galratra.android.push.ADPNotificationCoordinator;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;
import com.squareup.moshi.Moshi;

import app.prefs.SplitSharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class OnlinePunchSyncFactory implements Factory {
    private final Provider apiService;

    private final Provider networkService;

    private final Provider pushService;

    private final Provider tokenAuthenticator;

    private final Provider sessionManager;

    private final Provider gson;

    private final Provider moshi;

    private final Provider cacheStore;

    /**
     * The parameters are positional: get() pairs each field with a newInstance parameter by
     * position and casts it to that type. Passing two providers in swapped order compiles, but
     * get() then fails at the cast.
     */
    public OnlinePunchSyncFactory(Provider apiService, Provider networkService, Provider pushService, Provider tokenAuthenticator, Provider sessionManager, Provider gson, Provider moshi, Provider cacheStore) {
        this.apiService = apiService;
        this.networkService = networkService;
        this.pushService = pushService;
        this.tokenAuthenticator = tokenAuthenticator;
        this.sessionManager = sessionManager;
        this.gson = gson;
        this.moshi = moshi;
        this.cacheStore = cacheStore;
    }

    public static OnlinePunchSyncFactory create(Provider apiService, Provider networkService, Provider pushService, Provider tokenAuthenticator, Provider sessionManager, Provider gson, Provider moshi, Provider cacheStore) {
        return new OnlinePunchSyncFactory(apiService, networkService, pushService, tokenAuthenticator, sessionManager, gson, moshi, cacheStore);
    }

    /**
     * Lets a caller build a TimeRequestManager from dependencies it has already resolved. It only
     * forwards them, in the same order, to the constructor.
     */
    public static TimeRequestManager newInstance(NetworkConnectivityManager apiService, NetworkManager networkService, ADPNotificationCoordinator pushService, MobileTokenManager tokenAuth, SessionManager sessionManager, Gson gson, Moshi moshi, SplitSharedPreferences cacheStore) {
        return new TimeRequestManager(apiService, networkService, pushService, tokenAuth, sessionManager, gson, moshi, cacheStore);
    }

    @Override
    public TimeRequestManager get() {
        // The providers are read left to right on each call. A provider that returns an object of
        // another type raises ClassCastException at its cast.
        return newInstance((NetworkConnectivityManager) this.apiService.get(), (NetworkManager) this.networkService.get(), (ADPNotificationCoordinator) this.pushService.get(), (MobileTokenManager) this.tokenAuthenticator.get(), (SessionManager) this.sessionManager.get(), (Gson) this.gson.get(), (Moshi) this.moshi.get(), (SplitSharedPreferences) this.cacheStore.get());
    }
}
