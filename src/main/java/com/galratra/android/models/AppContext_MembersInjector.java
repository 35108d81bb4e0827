/*
 * Members injector for AppContext that sets its appEndpoints field by reusing
 * AppContextBase_MembersInjector's static helper instead of writing the field itself.
 * injectMembers(Object) casts first, so any other type throws ClassCastException.
 */
package com.galratra.android.models;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class AppContext_MembersInjector implements MembersInjector {
    private final Provider appEndpointsProvider;

    public AppContext_MembersInjector(Provider appEndpointsProvider) {
        this.appEndpointsProvider = appEndpointsProvider;
    }

    public static MembersInjector create(Provider appEndpointsProvider) {
        return new AppContext_MembersInjector(appEndpointsProvider);
    }

    public void injectMembers(Object object) {
        injectMembers((AppContext) object);
    }

    public void injectMembers(AppContext instance) {
        AppContextBase_MembersInjector.injectAppEndpoints(instance, (AppEndpoints) this.appEndpointsProvider.get());
    }
}
