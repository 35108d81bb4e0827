/*
 * Dagger factory that yields a String from the held AppModule's createRandomUuid on each get(),
 * turning a null result into NullPointerException.
 */
package com.galratra.android.injection.modules;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class ProvidesStringFactory implements Factory {
    private final AppModule component;

    public ProvidesStringFactory(AppModule module) {
        this.component = module;
    }

    public static ProvidesStringFactory create(AppModule module) {
        return new ProvidesStringFactory(module);
    }

    public static String provideString(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.createRandomUuid());
    }

    /**
     * Calls the module again on every call; nothing is cached in this factory.
     */
    @Override
    public String get() {
        return provideString(component);
    }
}
