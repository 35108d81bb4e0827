package com.renvilio.sdk.kotlin.common.features.sdk_authorization;

import kotlin.coroutines.Continuation;

/**
 * Defines a contract for authorizing SDK clients.
 */
public interface SdkAuthorizationService {

    /**
     * Authorizes an SDK client using client credentials.
     *
     * @param clientId     The client ID of the application.
     * @param clientSecret The application's client secret.
     * @param clientScope  The authorization scope of the SDK client.
     * @param continuation The continuation callback for coroutine support.
     * @return The result of the authorization request.
     */
    Object authorizeSdk(
            String clientId,
            String clientSecret,
            String clientScope,
            Continuation continuation
    );
}
