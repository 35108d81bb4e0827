/*
 * Exposes AppModule's provideLoggingStorage result as a DataStore, turning a null result into
 * Dagger's NullPointerException.
 */
package com.galratra.android.injection.modules;

import app.dranenia.DataStore;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class ProvidesSessionAuthenticatorFactory implements Factory {
    public static DataStore provideAuthenticator(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideLoggingStorage());
    }
}
