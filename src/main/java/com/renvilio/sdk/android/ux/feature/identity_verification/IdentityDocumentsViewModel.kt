/*
 * Holds the three captured bitmaps as Compose state; the capture callbacks fill them and the
 * capture screen shows them. On submit it encodes them and sends them through
 * IdentityDocumentsApi. Success is posted to identityDocumentsResult, and failure goes through
 * handleFailure to the failure stream that the screen observes.
 */
package com.renvilio.sdk.android.ux.feature.identity_verification

import android.graphics.Bitmap
import android.util.Base64
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.renvilio.sdk.android.common.core.platform.BaseViewModel
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import com.renvilio.sdk.kotlin.common.features.identity_documents.IdentityDocumentsApi
import com.renvilio.sdk.kotlin.common.features.identity_documents.model.IdentityDocumentsRequest
import com.renvilio.sdk.kotlin.common.features.identity_documents.model.IdentityDocumentsResponse
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import registry.ServiceRegistry

/** The identity document's front and back and the selfie that were captured, and their submission. */
class IdentityDocumentsViewModel(scope: CoroutineScope? = null) : BaseViewModel(scope) {
    val frontImage = mutableStateOf<Bitmap?>(null)
    val backImage = mutableStateOf<Bitmap?>(null)
    val selfieImage = mutableStateOf<Bitmap?>(null)

    val identityDocumentsResult = MutableLiveData<IdentityDocumentsResponse>()

    /**
     * The API is looked up in ServiceRegistry on each call, so it uses whatever the activity
     * registered last.
     */
    private val useCase = object : BaseInteractor<IdentityDocumentsRequest, IdentityDocumentsResponse>() {
        override suspend fun execute(params: IdentityDocumentsRequest): Any? =
            (ServiceRegistry.services()[IdentityDocumentsApi::class] as IdentityDocumentsApi).submitIdentityDocuments(params)
    }

    /** Sends the three images (JPEG, Base64) for [customerIdentifier]; each must have been captured. */
    fun submit(customerIdentifier: String) = runSingleUseCase {
        useCase.execute(IdentityDocumentsRequest(base64(frontImage.value!!), base64(backImage.value!!),
            base64(selfieImage.value!!), customerIdentifier)) {
            // Only success is posted, inside runThenComplete; postValue lets it arrive from the
            // use case's thread.
            it.fold(::handleFailure) { response -> runThenComplete { identityDocumentsResult.postValue(response) } }
        }
    }

    /**
     * Encodes as JPEG at quality 90. NO_WRAP keeps the Base64 string on one line, with no line
     * breaks inside the request.
     */
    private fun base64(image: Bitmap) = ByteArrayOutputStream().also { image.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        .let { Base64.encodeToString(it.toByteArray(), Base64.NO_WRAP) }
}
