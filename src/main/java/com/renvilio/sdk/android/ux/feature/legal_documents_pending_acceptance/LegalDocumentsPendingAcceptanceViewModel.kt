package com.renvilio.sdk.android.ux.feature.legal_documents_pending_acceptance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renvilio.sdk.android.common.core.platform.BaseViewModel
import com.renvilio.sdk.kotlin.common.core.http.response.LegalDocument
import com.renvilio.sdk.kotlin.common.features.legal_documents.SubmitLegalDocumentInteractor

/**
 * Accepts the pending legal documents one by one: an accepted document that was the last one
 * sends a navigation event; the server's answer that more are pending comes as a failure.
 */
class LegalDocumentsPendingAcceptanceViewModel : BaseViewModel() {
    private val submitInteractor = SubmitLegalDocumentInteractor()
    private val navigation = MutableLiveData<Any>()

    /** The document on screen when the customer left without accepting it. */
    var declinedDocument: LegalDocument? = null
        private set

    fun navigationEvents(): LiveData<Any> = navigation

    fun acceptDocument(document: LegalDocument) = runSingleUseCase {
        submitInteractor.execute(document) { result ->
            result.fold(::handleFailure) { runThenComplete { navigation.postValue(Unit) } }
        }
    }

    fun recordDocument(document: LegalDocument) {
        declinedDocument = document
    }
}
