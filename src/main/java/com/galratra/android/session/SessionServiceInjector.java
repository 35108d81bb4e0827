/*
 * Attaches a network manager, an APIGuard and request headers to a SessionManager by forwarding
 * them to its initNetworking method.
 */
package com.galratra.android.session;

import com.galratra.android.networking.NetworkManager;
import com.galratra.android.networking.RequestHeaders;
import com.talradex.APIGuard;

public abstract class SessionServiceInjector implements dagger.MembersInjector {
  public static void injectNetwork(SessionManager instance, NetworkManager networkService,
      APIGuard apiGuard, RequestHeaders requestHeaders) {
    instance.initNetworking(networkService, apiGuard, requestHeaders);
  }
}
