/*
 * Members injector that fills an AppContextBase's appEndpoints field from a held provider.
 * injectMembers(Object) casts first, so any other type throws ClassCastException. The AppContext
 * factory and injector reuse the static injectAppEndpoints.
 */
package com.galratra.android.models;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class AppContextBase_MembersInjector implements MembersInjector {
    private final Provider appEndpointsProvider;

    public AppContextBase_MembersInjector(Provider appEndpointsProvider) {
        this.appEndpointsProvider = appEndpointsProvider;
    }

    public static MembersInjector create(Provider appEndpointsProvider) {
        return new AppContextBase_MembersInjector(appEndpointsProvider);
    }

    public static void injectAppEndpoints(AppContextBase instance, AppEndpoints appEndpoints) {
        instance.appEndpoints = appEndpoints;
    }

    public void injectMembers(Object object) {
        injectMembers((AppContextBase) object);
    }

    public void injectMembers(AppContextBase instance) {
        // Queries the provider on every call and never caches the result.
        injectAppEndpoints(instance, (AppEndpoints) this.appEndpointsProvider.get());
    }
}
