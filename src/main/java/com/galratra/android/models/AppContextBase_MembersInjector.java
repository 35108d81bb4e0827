package com.galratra.android.models;

import javax.inject.Provider;

import sa.b_2;

public final class AppContextBase_MembersInjector implements b_2 {
    private final Provider appEndpointsProvider;

    public AppContextBase_MembersInjector(Provider appEndpointsProvider) {
        this.appEndpointsProvider = appEndpointsProvider;
    }

    public static b_2 create(Provider appEndpointsProvider) {
        return new AppContextBase_MembersInjector(appEndpointsProvider);
    }

    public static void injectAppEndpoints(AppContextBase instance, AppEndpoints appEndpoints) {
        instance.appEndpoints = appEndpoints;
    }

    /**
     * Accepts AppContextBase and its subclasses; any other object fails the cast with
     * ClassCastException. The provider is asked afresh on each injection.
     */
    public void injectMembers(Object object) {
        injectMembers((AppContextBase) object);
    }

    public void injectMembers(AppContextBase instance) {
        injectAppEndpoints(instance, (AppEndpoints) this.appEndpointsProvider.get());
    }
}
