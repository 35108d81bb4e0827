/*
 * Builds OCRManager objects for Dagger. Six javax.inject Providers are kept at construction. Each
 * get() call reads one value from each provider, casts it to the type OCRManager's constructor
 * expects and passes the six values to newInstance, which creates a new OCRManager. Callers that
 * already hold the six objects can call newInstance directly.
 */
package com.galratra.android.ocr;

import android.app.Activity;

import com.galratra.android.networking.NetworkManager;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import app.localization.LocalizationManager;

import kotlinx.coroutines.CoroutineScope;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class OcrManagerFactory implements Factory {
    private final Provider activity;

    private final Provider networkService;

    private final Provider preferences;

    private final Provider sessionManager;

    private final Provider coroutineScope;

    private final Provider gson;

    /**
     * The providers are only stored here and not called, so nothing is resolved until get(). The
     * argument order must match the order in which get() reads the fields.
     */
    public OcrManagerFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6) {
        this.activity = provider;
        this.networkService = provider2;
        this.preferences = provider3;
        this.sessionManager = provider4;
        this.coroutineScope = provider5;
        this.gson = provider6;
    }

    public static OcrManagerFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6) {
        return new OcrManagerFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    public static OCRManager newInstance(Activity activity, NetworkManager networkService, LocalizationManager preferences, SessionManager sessionManager, CoroutineScope coroutineScope, Gson gson) {
        return new OCRManager(activity, networkService, preferences, sessionManager, coroutineScope, gson);
    }

    @Override
    public OCRManager get() {
        // The raw Provider fields are cast on every call, so a provider bound to the wrong type
        // fails here with ClassCastException rather than at construction.
        return newInstance((Activity) this.activity.get(), (NetworkManager) this.networkService.get(), (LocalizationManager) this.preferences.get(), (SessionManager) this.sessionManager.get(), (CoroutineScope) this.coroutineScope.get(), (Gson) this.gson.get());
    }
}
