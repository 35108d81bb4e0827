/*
 * Produces a String by passing the resolved Context to FraudBlackboxModule.getFraudBlackbox each
 * time get() runs. It shares the Factory<String> type with PreferenceStringFactory, so the type
 * alone does not tell the two results apart.
 */
package com.galratra.android.injection.modules;

import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextStringFactory implements Factory<String> {
    private final FraudBlackboxModule fraudBlackboxModule;
    private final Provider<Context> contextProvider;

    public ContextStringFactory(FraudBlackboxModule fraudBlackboxModule, Provider<Context> contextProvider) {
        this.fraudBlackboxModule = fraudBlackboxModule;
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return provideString(fraudBlackboxModule, contextProvider.get());
    }

    public static ContextStringFactory create(FraudBlackboxModule fraudBlackboxModule, Provider<Context> contextProvider) {
        return new ContextStringFactory(fraudBlackboxModule, contextProvider);
    }

    public static String provideString(FraudBlackboxModule fraudBlackboxModule, Context context) {
        // Rejects a null from getFraudBlackbox with a NullPointerException, while an empty String
        // passes through unchanged.
        return Preconditions.checkNotNullFromProvides(fraudBlackboxModule.getFraudBlackbox(context));
    }
}
