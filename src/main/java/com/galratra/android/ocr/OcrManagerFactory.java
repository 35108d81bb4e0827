package com.galratra.android.ocr;

import android.app.Activity;

import com.galratra.android.networking.NetworkManager;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import app.localization.LocalizationManager;

import kotlinx.coroutines.N_2;

import provider.AppContextProvider;

import factory.Factory;

/**
 * Builds an OCRManager from six providers. Every get() call asks each provider again and
 * constructs a new OCRManager; nothing is cached here.
 */
public final class OcrManagerFactory implements Factory {
    private final AppContextProvider activity;

    private final AppContextProvider networkService;

    private final AppContextProvider preferences;

    private final AppContextProvider sessionManager;

    private final AppContextProvider coroutineScope;

    private final AppContextProvider gson;

    public OcrManagerFactory(AppContextProvider provider, AppContextProvider provider2, AppContextProvider provider3, AppContextProvider provider4, AppContextProvider provider5, AppContextProvider provider6) {
        this.activity = provider;
        this.networkService = provider2;
        this.preferences = provider3;
        this.sessionManager = provider4;
        this.coroutineScope = provider5;
        this.gson = provider6;
    }

    public static OcrManagerFactory create(AppContextProvider provider, AppContextProvider provider2, AppContextProvider provider3, AppContextProvider provider4, AppContextProvider provider5, AppContextProvider provider6) {
        return new OcrManagerFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    /**
     * Arguments go to the OCRManager constructor in this exact order. The provider held in the
     * field named preferences must yield a LocalizationManager.
     */
    public static OCRManager newInstance(Activity activity, NetworkManager networkService, LocalizationManager preferences, SessionManager sessionManager, N_2 coroutineScope, Gson gson) {
        return new OCRManager(activity, networkService, preferences, sessionManager, coroutineScope, gson);
    }

    @Override
    public OCRManager get() {
        // Each cast throws ClassCastException if a provider returns an object of another type.
        return newInstance((Activity) this.activity.get(), (NetworkManager) this.networkService.get(), (LocalizationManager) this.preferences.get(), (SessionManager) this.sessionManager.get(), (N_2) this.coroutineScope.get(), (Gson) this.gson.get());
    }
}
