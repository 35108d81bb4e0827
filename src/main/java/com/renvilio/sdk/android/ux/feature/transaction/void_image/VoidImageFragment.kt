/*
 * Captures a photo of a voided check and uploads it for a transaction that needs one. The response
 * argument drives the in-progress screen, whose button launches MiSnap capture. The
 * activity-result callback reads MiSnap's stored step results, uploads a JPEG as Base64 or reports
 * the error, then clears them. A successful upload routes on to account selection. A failed upload
 * shows the failure screen, whose retry captures again.
 */
package com.renvilio.sdk.android.ux.feature.transaction.void_image

import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import app.checkimages.VoidImageViewModel
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.workflow.MiSnapFinalResult
import com.lanlazo.misnap.workflow.MiSnapWorkflowActivity
import com.lanlazo.misnap.workflow.MiSnapWorkflowStep
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.android.ux.viewprovider.FailureView
import com.renvilio.sdk.android.ux.viewprovider.TransactionInProgressScreen
import com.renvilio.sdk.kotlin.common.core.http.response.TransactionValidationErrorResponse
import com.renvilio.sdk.kotlin.common.core.http.response.VoidImageRequiredResponse
import com.renvilio.sdk.kotlin.common.core.http.response.VoidImageSoftDeclinedResponse
import lifecycle.observe
import registry.ServiceRegistry
import ux.R

/**
 * A transaction still in progress that waits for a photo of its voided check: the photo is
 * captured and uploaded, then cashing goes on.
 */
internal class VoidImageFragment : SdkComposeFragment() {
    override val screenName = "VoidImage"

    private val viewModel = VoidImageViewModel()

    /** The required response, or the soft-declined one when an earlier photo was refused. */
    private val response: TransactionValidationErrorResponse by lazy {
        // The soft-declined argument is checked first; only without it is the required one
        // decoded. Both are TransactionValidationErrorResponse, which supplies the transaction
        // reference used for the upload.
        arguments?.getString("KEY_VOID_IMAGE_SOFT_DECLINED_RESPONSE")
            ?.let { ServiceRegistry.json().decodeFromString(VoidImageSoftDeclinedResponse.serializer(), it) }
            ?: ServiceRegistry.json().decodeFromString(VoidImageRequiredResponse.serializer(),
                arguments?.getString("KEY_VOID_IMAGE_REQUIRED_RESPONSE").orEmpty())
    }

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is started. The callback ignores the returned ActivityResult and reads
     * MiSnap's stored results instead.
     */
    private val captureLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        MiSnapWorkflowActivity.Result.results.forEach {
            // Only a successful step holding a DocumentSession with a JPEG is uploaded. Any other
            // step goes to handleMiSnapError, with null when it is not an Error.
            val result = (it as? MiSnapWorkflowStep.Result.Success)?.result as? MiSnapFinalResult.DocumentSession
            if (result?.jpegImage != null) {
                trackMiSnapCaptureSuccess("VoidCheck")
                viewModel.processVoidImage(response.transaction.referenceNumber, Base64.encodeToString(result.jpegImage, Base64.DEFAULT))
            } else {
                handleMiSnapError(it as? MiSnapWorkflowStep.Result.Error, "VoidCheck")
            }
        }
        // Clearing after reading keeps the next launch from seeing this capture's results again.
        MiSnapWorkflowActivity.Result.clearResults()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observe(viewModel.voidImageResult) {
            routeAfterAccountSelection(R.id.accountsFragment, R.id.addAccountFragment, getAccountToFundId())
        }
        observe(viewModel.failure) {
            // The retry reopens the camera rather than resending the old image, so a new photo is
            // taken and uploaded.
            handleUnplannedExceptionWithRetry({ captureLauncher.launch(buildMiSnapIntent(MiSnapSettings.UseCase.CHECK_FRONT)) }, {},
                "VOID_IMAGE", transactionReferenceNumber = response.transaction.referenceNumber)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setContent {
                if (failureState.value != null) FailureView(failureState, primaryActionState, retryActionState, true).renderContent()
                else TransactionInProgressScreen(response, {
                    captureLauncher.launch(buildMiSnapIntent(MiSnapSettings.UseCase.CHECK_FRONT))
                }, {
                    // Back pops this fragment off the back stack and stays in the SDK.
                    trackNavigationPressed()
                    findNavController().popBackStack()
                }, mutableStateOf(null)).Content()
            }
        }
}
