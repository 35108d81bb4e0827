package com.renvilio.sdk.kotlin.common.features.legal_documents

interface LegalDocumentsRepository {
    /** Either the document's HTML or the failure the server answered with. */
    suspend fun fetchLegalDocument(documentType: String, documentId: String): Any?

    /** Records the customer's acceptance; Either Unit or the failure. */
    suspend fun signLegalDocument(documentType: String, documentId: String): Any?
}
