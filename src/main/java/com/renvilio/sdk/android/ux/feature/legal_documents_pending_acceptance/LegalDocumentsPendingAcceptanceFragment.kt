/*
 * Shows pending legal documents one at a time and lets the user accept or decline each. A
 * serialized pending-documents response from the fragment arguments is decoded, its first
 * document's URL is loaded through the HTML presenter, and the result fills the shared Compose
 * state that the content view renders. Accepting goes through the view model, whose navigation
 * events and failure stream are observed here. A failure carrying another pending-documents
 * response reloads the screen with the next document, and other known responses navigate to their
 * own screens. Declining or going back finishes the activity with RESULT_OK and a serialized
 * result built from the original response.
 */
package com.renvilio.sdk.android.ux.feature.legal_documents_pending_acceptance

import analytics.IngoAnalytics
import analytics.createAnalyticsParams
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.android.ux.viewprovider.LegalDocumentsPendingAcceptanceContent
import com.renvilio.sdk.kotlin.common.core.http.response.CustomerEnrollmentNotCompleteResponse
import com.renvilio.sdk.kotlin.common.core.http.response.IdentityVerificationFailureResponse
import com.renvilio.sdk.kotlin.common.core.http.response.IdentityVerificationInProgressErrorResponse
import com.renvilio.sdk.kotlin.common.core.http.response.IdentityVerificationRequiredResponse
import com.renvilio.sdk.kotlin.common.core.http.response.LegalDocument
import com.renvilio.sdk.kotlin.common.core.http.response.LegalDocumentsPendingAcceptanceResponse
import com.renvilio.sdk.kotlin.common.core.http.response.TransactionInProgressResponse
import com.renvilio.sdk.kotlin.common.core.http.response.TransactionInReviewResponse
import com.renvilio.sdk.kotlin.common.core.http.response.VoidImageInReviewResponse
import com.renvilio.sdk.kotlin.common.core.http.response.VoidImageRequiredResponse
import com.renvilio.sdk.kotlin.common.core.http.response.VoidImageSoftDeclinedResponse
import com.renvilio.sdk.kotlin.common.model.result.LegalDocumentsPendingAcceptanceResult
import app.content.viewmodel.HtmlContentViewModel
import errors.EnrollmentError
import errors.Failure
import lifecycle.observe
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import network.error.ErrorResponseException
import registry.ServiceRegistry
import ux.R

internal class LegalDocumentsPendingAcceptanceFragment : SdkComposeFragment() {

    private val viewModel = LegalDocumentsPendingAcceptanceViewModel()

    override val screenName: String
        get() = "AcceptLegalDocuments"

    /**
     * True while document HTML is loading or an acceptance is in flight. Back, navigate-back and
     * decline do nothing while it is true.
     */
    private val isLoading = mutableStateOf(false)

    /**
     * Document on screen, or null when the pending list is empty. Callers then fall back to an
     * empty id and type for analytics.
     */
    private val currentDocument = mutableStateOf<LegalDocument?>(null)

    private val documentPresenter = HtmlContentViewModel()

    /**
     * HTML text from the presenter's result, shown by the content view, or an empty string when
     * the result is null.
     */
    private val message = mutableStateOf("")

    /**
     * Switches between the plain title and the "accepting" title set by acceptCurrentDocument.
     */
    private var titleText = mutableStateOf("")

    /**
     * Set only when the argument is present, so finishWithResult relies on onCreate having taken
     * that branch. It is never replaced by later pending-documents responses.
     */
    private lateinit var deserializedResponse: LegalDocumentsPendingAcceptanceResponse

    /**
     * Fields in the payload that the response model doesn't declare are ignored instead of failing
     * the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    companion object {}

    /**
     * All observers and the back handler are wired only when the serialized response argument
     * exists. Otherwise the error is logged and the hosting activity is finished without a result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val serializedResponse =
            arguments?.getString(
                "KEY_LEGAL_DOCUMENTS_PENDING_ACCEPTANCE_RESPONSE",
            )

        if (serializedResponse != null) {
            // decodeFromString throws on malformed JSON, which propagates out of onCreate.
            deserializedResponse =
                json.decodeFromString<LegalDocumentsPendingAcceptanceResponse>(
                    serializedResponse,
                )
            // Yields null for an empty list, in which case the load below is requested with an
            // empty URL.
            currentDocument.value = deserializedResponse.pendingLegalDocuments.firstOrNull()

            // Handle back button behavior
            requireActivity().onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    // Because the callback is always enabled and tied to this fragment's
                    // lifecycle, system back never pops past this screen. While loading it is
                    // swallowed; otherwise it logs a decline and finishes the activity.
                    override fun handleOnBackPressed() {
                        if (!isLoading.value) {
                            logDocumentDeclined(currentDocument.value?.documentId ?: "", currentDocument.value?.type ?: "")
                            // Analytics tracking
                            trackHardwareBackPressed()
                            // Always return a result
                            finishWithResult()
                        }
                    }
                },
            )

            // Handle navigation events
            observe(viewModel.navigationEvents()) {
                // The event payload is ignored, and routing is left to the base-class helper with
                // the two account destinations and the account-to-fund id.
                routeAfterAccountSelection(
                    R.id.accountsFragment,
                    R.id.addAccountFragment,
                    getAccountToFundId(),
                )
            }

            // Handle failures
            observe(viewModel.failure) { failure: EnrollmentError? ->
                renderFailure(failure)
            }

            // Content-loading failures go through the same dispatch as acceptance failures,
            // including its retry path.
            observe(documentPresenter.failure, ::renderFailure)

            // A loaded document ends the loading state begun in onCreate or by a pending-documents
            // reload.
            observe(documentPresenter.resultLiveData) { result ->
                message.value = result ?: ""
                ServiceRegistry.logger.debug("Setting False")
                isLoading.value = false
            }

            // Loading is flagged after requesting the content and stays true until the result or
            // failure observer clears it.
            documentPresenter.loadUrl(currentDocument.value?.url ?: "")
            isLoading.value = true
            titleText.value = getString(R.string.legal_documents_title)
        } else {
            ServiceRegistry.logger.error("The legal documents response was null in the ux")
            requireActivity().finish()
        }
    }

    /**
     * Only a Failure.ErrorWithCause wrapping an ErrorResponseException is routed by the type of
     * its error response. Any other failure, including null, goes to the retry handler. For
     * example, a TransactionInProgressResponse navigates to the in-review screen with its
     * transaction's reference number, then loading is cleared at the end.
     */
    private fun renderFailure(failure: EnrollmentError?) {
        if (failure is Failure.ErrorWithCause) {
            val cause = failure.cause
            if (cause is ErrorResponseException) {
                val errorResponse = cause.errorResponse

                when (errorResponse) {
                    is LegalDocumentsPendingAcceptanceResponse -> {
                        // This means there is another more document to see. Let's refresh
                        // the screen.
                        currentDocument.value = errorResponse.pendingLegalDocuments.firstOrNull()
                        // The early return skips the isLoading reset at the end. The spinner stays
                        // until the new document's content arrives through resultLiveData.
                        documentPresenter.loadUrl(currentDocument.value?.url ?: "")
                        titleText.value = getString(R.string.legal_documents_title)
                        return
                    }
                    is TransactionInReviewResponse -> {
                        // All three transaction-related responses share one destination. Only this
                        // one passes transactionId, while the other two pass the nested
                        // transaction's referenceNumber.
                        navigateToTransaction(
                            R.id.action_acceptLegalDocumentsFragment_to_transactionInReviewFragment,
                            errorResponse.transactionId,
                        )
                    }
                    is TransactionInProgressResponse -> {
                        navigateToTransaction(
                            R.id.action_acceptLegalDocumentsFragment_to_transactionInReviewFragment,
                            errorResponse.transaction.referenceNumber,
                        )
                    }
                    is VoidImageInReviewResponse -> {
                        navigateToTransaction(
                            R.id.action_acceptLegalDocumentsFragment_to_transactionInReviewFragment,
                            errorResponse.transaction.referenceNumber,
                        )
                    }
                    is VoidImageRequiredResponse -> {
                        // Reuses the fragment's own arguments, so the original pending-documents
                        // entry travels along too. If arguments is null, nothing is added and
                        // navigation gets a null bundle.
                        val bundle = arguments
                        bundle?.putString(
                            "KEY_VOID_IMAGE_REQUIRED_RESPONSE",
                            json.encodeToString(errorResponse),
                        )
                        findNavController().navigate(R.id.action_acceptLegalDocumentsFragment_to_VoidImageFragment, bundle)
                    }
                    is VoidImageSoftDeclinedResponse -> {
                        val bundle = arguments
                        bundle?.putString(
                            "KEY_VOID_IMAGE_SOFT_DECLINED_RESPONSE",
                            json.encodeToString(errorResponse),
                        )
                        findNavController().navigate(R.id.action_acceptLegalDocumentsFragment_to_VoidImageFragment, bundle)
                    }
                    is CustomerEnrollmentNotCompleteResponse -> {
                        // Builds a fresh bundle with only this response, encoded with the
                        // registry's Json instead of the local lenient instance.
                        val bundle =
                            Bundle().apply {
                                putString(
                                    "KEY_CUSTOMER_ENROLLMENT_RESPONSE",
                                    ServiceRegistry.json()
                                        .encodeToString(
                                            errorResponse,
                                        ),
                                )
                            }

                        findNavController()
                            .navigate(R.id.action_acceptLegalDocumentsFragment_to_enrollmentNotCompleteFragment, bundle)
                    }

                    is IdentityVerificationRequiredResponse -> {
                        // This destination receives no arguments.
                        findNavController().navigate(
                            R.id.action_acceptLegalDocumentsFragment_to_identityVerificationRequiredFragment,
                        )
                    }

                    is IdentityVerificationInProgressErrorResponse -> {
                        val bundle =
                            Bundle().apply {
                                putString(
                                    "KEY_IDENTITY_VERIFICATION_IN_PROGRESS",
                                    ServiceRegistry.json()
                                        .encodeToString(
                                            errorResponse,
                                        ),
                                )
                            }
                        findNavController().navigate(
                            R.id.action_acceptLegalDocumentsFragment_to_identityVerificationInProgressFragment,
                            bundle,
                        )
                    }

                    is IdentityVerificationFailureResponse -> {
                        val bundle =
                            Bundle().apply {
                                putString(
                                    "KEY_IDENTITY_VERIFICATION_FAILURE_RESPONSE",
                                    ServiceRegistry.json()
                                        .encodeToString(
                                            errorResponse,
                                        ),
                                )
                            }
                        findNavController().navigate(
                            R.id.action_acceptLegalDocumentsFragment_to_identityVerificationFailureFragment,
                            bundle,
                        )
                    }

                    else -> {
                        // Any other error response is handed, with the module name, to the base
                        // class's exit path for unplanned API errors.
                        exitOnUnplannedApiError(failure, "LEGAL_DOCUMENTS_PENDING_ACCEPTANCE", cause)
                    }
                }
            } else {
                // A cause that isn't an API error response offers a retry. The retry re-submits
                // the current document, and the reset action sets loading back to true.
                handleUnplannedExceptionWithRetry(
                    retryContextAction = { acceptCurrentDocument() },
                    resetMutableAction = { isLoading.value = true },
                    module = "LEGAL_DOCUMENTS_PENDING_ACCEPTANCE",
                )
            }
        } else {
            handleUnplannedExceptionWithRetry(
                retryContextAction = { acceptCurrentDocument() },
                resetMutableAction = { isLoading.value = true },
                module = "LEGAL_DOCUMENTS_PENDING_ACCEPTANCE",
            )
        }
        // Reached on every branch except the pending-documents reload.
        ServiceRegistry.logger.debug("Setting False")
        isLoading.value = false
    }

    /**
     * The title is set again here because the view can be recreated after onCreate has run. The
     * Compose content receives the same state holders, so updates made by the observers recompose
     * it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        titleText.value = getString(R.string.legal_documents_title)
        return ComposeView(requireContext()).apply {
            setContent {
                // Back navigation and decline both check isLoading and finish with a result.
                // Accept only needs a current document to submit.
                LegalDocumentsPendingAcceptanceContent(
                    onNavigateBack = {
                        if (!isLoading.value) {
                            // Track navigation
                            trackNavigationPressed()
                            logDocumentDeclined(currentDocument.value?.documentId ?: "", currentDocument.value?.type ?: "")
                            finishWithResult()
                        }
                    },
                    onAcceptClick = {
                        logDocumentAccepted(currentDocument.value?.documentId ?: "", currentDocument.value?.type ?: "")
                        acceptCurrentDocument()
                    },
                    onDeclineClick = {
                        if (!isLoading.value) {
                            logDocumentDeclined(currentDocument.value?.documentId ?: "", currentDocument.value?.type ?: "")
                            finishWithResult()
                        }
                    },
                    currentDocument = currentDocument,
                    isLoading = isLoading,
                    message = message,
                    titleText = titleText,
                    failureState = failureState,
                    primaryActionState = primaryActionState,
                    retryActionState = retryActionState,
                ).Content()
            }
        }
    }

    /**
     * Records the current document, if any, with the view model. It then builds the result from
     * the response decoded in onCreate, not from any later pending-documents response, stamped
     * with the current time and no transaction reference.
     */
    private fun finishWithResult() {
        currentDocument.value?.let { viewModel.recordDocument(it) }
        val resultIntent =
            Intent().apply {
                // The `as` cast throws ClassCastException if toResult returns any other result
                // type.
                val result =
                    deserializedResponse.toResult(
                        lastModule = "LEGAL_DOCUMENTS_PENDING_ACCEPTANCE",
                        systemTime = System.currentTimeMillis(),
                        transactionReferenceNumber = null,
                    ) as LegalDocumentsPendingAcceptanceResult

                val resultJson =
                    json.run {
                        encodeToString(result)
                    }

                // The result JSON is the only extra on the returned intent.
                putExtra("ingo_sdk_result", resultJson)
            }

        // RESULT_OK is set on every path that reaches here, whether the user declined or pressed
        // back.
        requireActivity().setResult(Activity.RESULT_OK, resultIntent)
        requireActivity().finish()
    }

    /**
     * Does nothing when there is no current document. Otherwise it submits the acceptance and
     * switches the screen into its loading state with the "accepting" title.
     */
    private fun acceptCurrentDocument() {
        currentDocument.value?.let { document ->
            viewModel.acceptDocument(document)
            isLoading.value = true
            titleText.value = getString(R.string.legal_documents_accepting_title)
        }
    }

    /**
     * Log when a legal document is accepted
     */
    private fun logDocumentAccepted(
        documentId: String,
        documentType: String,
    ) {
        trackLegalDocumentEvent(
            eventName = "LegalDocumentAccepted",
            documentId = documentId,
            documentType = documentType,
        )
    }

    /**
     * Log when a legal document is declined
     */
    private fun logDocumentDeclined(
        documentId: String,
        documentType: String,
    ) {
        trackLegalDocumentEvent(
            eventName = "LegalDocumentDeclined",
            documentId = documentId,
            documentType = documentType,
        )
    }

    /**
     * Generic method to track legal document related events
     */
    private fun trackLegalDocumentEvent(
        eventName: String,
        documentId: String,
        documentType: String,
    ) {
        (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).apply {
            // The analytics service is looked up from the registry by class and cast. Blank ids
            // and types are left out of the params, so a decline with no current document sends
            // only ScreenName "AcceptLegalDocuments".
            track(
                eventName,
                createAnalyticsParams().apply {
                    put("ScreenName", screenName)

                    if (documentId.isNotBlank()) {
                        put("DocumentId", documentId)
                    }
                    if (documentType.isNotBlank()) {
                        put("DocumentType", documentType)
                    }
                },
            )
        }
    }
}
