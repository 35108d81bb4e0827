/*
 * Callbacks a host activity implements to receive a federated sign-in's outcome, loading state and
 * errors.
 */
package com.galratra.android.sso;

import com.galratra.android.models.journey.ServerSession;

public interface FederatedFlowInterface {
    void onNoThanks();

    void onError(SsoError ssoError);

    void setLoading(boolean isLoading);

    void onSessionReady(ServerSession serverSession, String refreshBlob);
}
