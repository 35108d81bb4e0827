package com.renvilio.sdk.kotlin.common.features.legal_documents;

import kotlin.coroutines.Continuation;

/*
  Defines operations related to legal documents.
*/

public interface LegalDocumentService {


    /**
     * Fetches a legal document's content by its access key.
     *
     * @param accessKey
     *         The access key for the legal document.
     * @param locale
     *         The locale for the document content.
     * @param continuation
     *         The coroutine continuation used to resume suspended execution.
     * @return
     *         The result of the fetch.
     */
    Object fetchLegalDocument(
            String accessKey,
            String locale,
            Continuation continuation
    );

    /**
     * Signs a legal document.
     *
     * @param locale
     *         The locale used when signing the document.
     * @param accessKey
     *         The access key for the legal document.
     * @param continuation
     *         The coroutine continuation used to resume suspended execution.
     * @return
     *         The result of the signing.
     */
    Object signLegalDocument(
            String locale,
            String accessKey,
            Continuation continuation
    );
}
