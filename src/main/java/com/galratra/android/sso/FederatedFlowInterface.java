package com.galratra.android.sso;

import com.galratra.android.models.journey.ServerSession;

/**
 * Callbacks from the federated sign-in flow. The Activity passed to SsoManagerFactory must
 * implement this.
 */
public interface FederatedFlowInterface {
    void onFlowComplete();

    void onFlowResult(SsoError ssoError);

    void onLoadingChanged(boolean isLoading);

    void onServerSession(ServerSession serverSession, String userType);
}
