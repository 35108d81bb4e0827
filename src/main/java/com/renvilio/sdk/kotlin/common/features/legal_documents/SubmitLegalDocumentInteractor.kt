/*
 * Signs a legal document by passing the LegalDocument's type() and documentId() to
 * signLegalDocument on the repository looked up in ServiceRegistry.
 */
package com.renvilio.sdk.kotlin.common.features.legal_documents

import com.renvilio.sdk.kotlin.common.core.http.response.LegalDocument
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import registry.ServiceRegistry

class SubmitLegalDocumentInteractor : BaseInteractor<LegalDocument, Any?>() {

    // Resolved from the service registry on first use
    private val repository by lazy {
        ServiceRegistry.services()[LegalDocumentsRepository::class] as LegalDocumentsRepository
    }

    /**
     * The result is typed Any?, so callers must check or cast whatever signLegalDocument returns.
     */
    override suspend fun execute(params: LegalDocument): Any? = repository.signLegalDocument(
        params.type(),
        params.documentId()
    )
}
