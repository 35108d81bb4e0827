package com.galratra.android.injection.modules;

import app.dranenia.DataStore;

import ta.b_2;

import ta.d_2;

public abstract class ProvidesSessionAuthenticatorFactory implements b_2 {
    public static DataStore provideAuthenticator(AppModule instance) {
        // The cast throws ClassCastException unless d_2.e yields a DataStore.
        return (DataStore) d_2.e(instance.provideLoggingStorage());
    }
}
