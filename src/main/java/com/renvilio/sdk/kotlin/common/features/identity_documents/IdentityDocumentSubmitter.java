package com.renvilio.sdk.kotlin.common.features.identity_documents;

import kotlin.coroutines.Continuation;

/**
 * Service responsible for submitting identity documents.
 */
public interface IdentityDocumentSubmitter {

    /**
     * Submits an identity document for verification.
     *
     * @param userSessionId
     *         The session ID of the authenticated user
     * @param identityDocumentId
     *         Identifier for the identity document
     * @param entityId
     *         Entity ID
     * @param continuation
     *         The coroutine continuation used to resume suspended execution.
     * @return Result of the submission
     */
    Object submitIdentityDocument(
            String userSessionId,
            String identityDocumentId,
            String entityId,
            Continuation continuation
    );
}
