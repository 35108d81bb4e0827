/*
 * Three launchers start the MiSnap workflow for the front, the back and the selfie. Each result
 * callback reads the outcomes from MiSnapWorkflowActivity.Result, decodes a successful JPEG into
 * the matching bitmap, reports the rest and clears the store. Capturing starts only with the
 * camera permission; without it, the rationale dialog leads to the permission request, and a
 * refusal there shows the denied dialog. Submit sends the three images with the customer id;
 * success routes on, and failure is handled under this screen's tag.
 */
package com.renvilio.sdk.android.ux.feature.identity_verification

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.workflow.MiSnapFinalResult
import com.lanlazo.misnap.workflow.MiSnapWorkflowActivity
import com.lanlazo.misnap.workflow.MiSnapWorkflowStep
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.android.ux.viewprovider.IdCaptureScreen
import com.renvilio.sdk.kotlin.common.IngoBaseConfiguration
import com.renvilio.sdk.kotlin.common.core.http.response.IdentityVerificationRequiredResponse
import launcher.ActivityLauncher
import lifecycle.observe
import registry.ServiceRegistry
import ux.R

/**
 * The customer's identity must be verified (an answer to the pending legal documents or to a
 * submission): the identity document's front and back and a selfie are captured and submitted,
 * then cashing goes on; leaving exits the SDK.
 */
internal class IdentityVerificationRequiredFragment : SdkComposeFragment() {
    override val screenName = "IdentityVerificationRequired"

    /**
     * Obtained through ViewModelProvider so the captured images survive a configuration change. It
     * is lazy because the provider needs the fragment to be attached.
     */
    private val viewModel by lazy { ViewModelProvider(this)[IdentityDocumentsViewModel::class.java] }
    private val progress = mutableStateOf(false)
    private val showCameraRationaleDialog = mutableStateOf(false)
    private val showCameraDeniedDialog = mutableStateOf(false)

    /** The submission's answer, when the confirm-details screen sent one (the legal documents send none). */
    private val response by lazy {
        // Null when the argument is absent, and then passed as null to customerExitSdk.
        arguments?.getString("KEY_IDENTITY_VERIFICATION_REQUIRED_RESPONSE")
            ?.let { ServiceRegistry.json().decodeFromString(IdentityVerificationRequiredResponse.serializer(), it) }
    }

    // The capture settings offer no identity document or selfie: the check's sides stand for them.
    private val frontLauncher = captureLauncher("IdFront") { viewModel.frontImage }
    private val backLauncher = captureLauncher("IdBack") { viewModel.backImage }
    /**
     * Registered as properties, at construction, since registerForActivityResult must be called
     * before the fragment is created.
     */
    private val selfieLauncher = captureLauncher("Selfie") { viewModel.selfieImage }

    /**
     * The target state comes as a lambda, so the lazy view model is reached only when a result
     * arrives, not at registration.
     */
    private fun captureLauncher(documentType: String, image: () -> MutableState<Bitmap?>) =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Outcomes are read from this shared store, not from the returned intent. Every entry
            // is handled, so a single run can both set the image and report errors.
            MiSnapWorkflowActivity.Result.results.forEach {
                val result = (it as? MiSnapWorkflowStep.Result.Success)?.result as? MiSnapFinalResult.DocumentSession
                if (result != null) {
                    trackMiSnapCaptureSuccess(documentType)
                    image().value = decodeBitmap(result.jpegImage)
                } else {
                    // Any other entry, including a success of another kind, is reported; an entry
                    // that is not an Error reaches handleMiSnapError as null.
                    handleMiSnapError(it as? MiSnapWorkflowStep.Result.Error, documentType)
                }
            }
            // Cleared after handling, so a later capture does not see these outcomes again.
            MiSnapWorkflowActivity.Result.clearResults()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any answer other than a camera grant, including a dismissed request, shows the denied
        // dialog.
        cameraPermissionRequest = ActivityLauncher(registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            if (it[Manifest.permission.CAMERA] != true) showCameraDeniedDialog.value = true
        })
        observe(viewModel.identityDocumentsResult) {
            progress.value = false
            routeAfterAccountSelection(R.id.accountsFragment, R.id.addAccountFragment, getAccountToFundId())
        }
        observe(viewModel.failure) {
            progress.value = false
            handleUnplannedException(it, "IDENTITY_VERIFICATION_REQUIRED")
        }
    }

    /** Starts the capture once the camera may be used; else the rationale dialog asks for it. */
    private fun capture(useCase: MiSnapSettings.UseCase, launcher: ActivityResultLauncher<Intent>) {
        // Checked on each tap, since the permission may have been refused or revoked since the
        // last one.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            launcher.launch(buildMiSnapIntent(useCase))
        } else {
            showCameraRationaleDialog.value = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setContent {
                // The callbacks are, in order: back, which exits with the transaction reference
                // and the submission's answer; menu; the three captures; and submit.
                IdCaptureScreen(progress, {
                    trackNavigationPressed()
                    customerExitSdk("IDENTITY_VERIFICATION_REQUIRED", transactionReferenceNumber, response)
                }, {
                    trackMenuPressed()
                    findNavController().navigate(R.id.supportFragment)
                }, { capture(MiSnapSettings.UseCase.CHECK_FRONT, frontLauncher) },
                    { capture(MiSnapSettings.UseCase.CHECK_BACK, backLauncher) },
                    { capture(MiSnapSettings.UseCase.CHECK_FRONT, selfieLauncher) }, {
                        // The customer id comes from the IngoBaseConfiguration the activity
                        // registered; progress stays true until one of the observers in onCreate
                        // clears it.
                        progress.value = true
                        viewModel.submit((ServiceRegistry.services()[IngoBaseConfiguration::class] as IngoBaseConfiguration).customerId)
                    }, viewModel.frontImage, viewModel.backImage, viewModel.selfieImage, showCameraRationaleDialog,
                    ::requestCameraPermission, showCameraDeniedDialog, failureState, primaryActionState, retryActionState).Content()
            }
        }
}
