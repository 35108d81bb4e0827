/*
 * Factory that supplies CertificatePinning. get() casts the application and preferences from their
 * Providers and calls the module's createCertPinner through provideCertPinner, which throws
 * NullPointerException on null. No instance is cached, so each get() creates a new
 * CertificatePinning.
 */
package com.galratra.android.networking;

import android.app.Application;

import app.certificates.CertificatePinning;
import app.prefs.SplitSharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideCertPinnerFactory implements Factory {
    private final NetworkModule module;
    private final Provider applicationProvider;
    private final Provider preferencesProvider;

    public NetworkModule_ProvideCertPinnerFactory(NetworkModule module,
        Provider applicationProvider,
        Provider preferencesProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public CertificatePinning get() {
        // The preferences provider must yield SplitSharedPreferences; a plain SharedPreferences
        // fails this cast with ClassCastException.
        return provideCertPinner(module, (Application) applicationProvider.get(),
            (SplitSharedPreferences) preferencesProvider.get());
    }

    public static NetworkModule_ProvideCertPinnerFactory create(NetworkModule module,
        Provider applicationProvider,
        Provider preferencesProvider) {
        return new NetworkModule_ProvideCertPinnerFactory(module, applicationProvider,
            preferencesProvider);
    }

    /**
     * Named provideCertPinner, but it calls the module's createCertPinner.
     */
    public static CertificatePinning provideCertPinner(NetworkModule instance, Application application,
        SplitSharedPreferences preferences) {
        return Preconditions.checkNotNull(instance.createCertPinner(application, preferences));
    }
}
