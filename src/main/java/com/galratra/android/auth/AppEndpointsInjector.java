/*
 * Static setter that writes AppEndpoints into the appEndpoints field of an AuthManagerBase;
 * AuthPresenterFactory.get() calls it after building an AuthManager.
 */
package com.galratra.android.auth;

import com.galratra.android.models.AppEndpoints;

import dagger.MembersInjector;

public abstract class AppEndpointsInjector implements MembersInjector {
   public static void injectEndpoints(final AuthManagerBase instance, final AppEndpoints endpoints) {
      instance.appEndpoints = endpoints;
   }
}
