/*
 * Forwards both operations to LegalDocumentsApi with documentType and documentId in the same
 * order, adding no logic and returning whatever the API call returns.
 */
package com.renvilio.sdk.kotlin.common.features.legal_documents

class LegalDocumentsRepositoryImpl(
    private val legalDocumentsApi: LegalDocumentsApi,
) : LegalDocumentsRepository {
    override suspend fun fetchLegalDocument(documentType: String, documentId: String) = legalDocumentsApi.fetchLegalDocument(
        documentType,
        documentId
    )

    override suspend fun signLegalDocument(documentType: String, documentId: String) = legalDocumentsApi.signLegalDocument(
        documentType,
        documentId
    )

}
