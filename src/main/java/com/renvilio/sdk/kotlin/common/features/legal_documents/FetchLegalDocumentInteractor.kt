/*
 * Fetches a legal document by passing the LegalDocument's type() and documentId(), in that order,
 * to the LegalDocumentsRepository registered in ServiceRegistry.
 */
package com.renvilio.sdk.kotlin.common.features.legal_documents

import com.renvilio.sdk.kotlin.common.core.http.response.LegalDocument
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import registry.ServiceRegistry

class FetchLegalDocumentInteractor : BaseInteractor<LegalDocument, Any?>() {

    // Resolved from the service registry on first use
    private val repository by lazy {
        // If the registry entry is missing or has another type, this cast throws, and it does so
        // on the first execute call, not at construction.
        ServiceRegistry.services()[LegalDocumentsRepository::class] as LegalDocumentsRepository
    }

    override suspend fun execute(params: LegalDocument): Any? = repository.fetchLegalDocument(
        params.type(),
        params.documentId()
    )
}
