package com.renvilio.sdk.android.ux.feature.transaction.capture_check_images

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import app.checkimages.CheckImagesViewModel
import com.renvilio.sdk.android.common.core.platform.BaseFragment
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.android.ux.viewprovider.SheetViewProvider
import analytics.AnalyticsParams
import analytics.IngoAnalytics
import errors.EnrollmentError
import errors.Failure
import com.renvilio.sdk.kotlin.common.core.http.response.ImagePersistenceFailureResponse
import com.renvilio.sdk.kotlin.common.core.http.response.ImageValidationFailureResponse
import com.renvilio.sdk.kotlin.common.features.check_images.model.OcrResponse
import com.renvilio.sdk.kotlin.common.features.location.LocationDataException
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.workflow.MiSnapFinalResult
import com.lanlazo.misnap.workflow.MiSnapWorkflowActivity
import com.lanlazo.misnap.workflow.MiSnapWorkflowStep
import ids.ActionIds
import resources.StringIds
import kotlinx.serialization.encodeToString
import launcher.ActivityLauncher
import lifecycle.observe
import network.error.ErrorResponseException
import registry.ServiceRegistry

/**
 * Screen for capturing front and back images of a check.
 *
 * **What this screen does:**
 * - Uses MiSnap `MiSnapWorkflowActivity` for document capture (both front and back)
 * - Accepts captured images from the in-memory document session result
 * - Displays captured images as thumbnails once capture completes
 * - Sends the front and back images as base64 via [CheckImagesViewModel]
 * - Navigates onward depending on whether the OCR could read an amount
 */
internal class CaptureCheckImagesFragment : SdkComposeFragment() {
    override val screenName: String
        get() = "CaptureCheckImages"

    // OCR submission state -- true while submitting images and waiting for OCR result
    private val isLoading = mutableStateOf(false)

    // Whether to show the "Location Permission Denied" dialog
    private val showPermissionDialog = mutableStateOf(false)

    // Whether to show the "Why we need location" rationale dialog
    private val showRationaleDialog = mutableStateOf(false)

    // Front check image displayed as bitmap after capture
    private val frontBitmap = mutableStateOf<ImageBitmap?>(null)

    // Back check image displayed as bitmap after capture
    private val backBitmap = mutableStateOf<ImageBitmap?>(null)

    // Raw image bytes stored for base64 encoding during OCR submission
    private var frontImageBytes: ByteArray? = null
    private var backImageBytes: ByteArray? = null

    // Performs OCR processing of the submitted check images
    private val viewModel = CheckImagesViewModel()

    /**
     * Handles the result of the front check capture workflow.
     * Extracts the JPEG image bytes from the DocumentSession result,
     * stores them for OCR submission, and displays the thumbnail.
     */
    private val frontCaptureLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { handleFrontCaptureResult(it) }

    /**
     * Handles the result of the back check capture workflow.
     * Same flow as [frontCaptureLauncher] but for the reverse side of the check.
     */
    private val backCaptureLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { handleBackCaptureResult(it) }

    private fun handleBackCaptureResult(it: ActivityResult) {
        // Results are read from the static holder on MiSnapWorkflowActivity.Result, not from the
        // ActivityResult passed in. Every entry is handled in order, so a later success overwrites
        // the bytes and thumbnail from an earlier one.
        MiSnapWorkflowActivity.Result.results.forEach {
            when (it) {
                is MiSnapWorkflowStep.Result.Success -> {
                    trackMiSnapCaptureSuccess("CheckBack")
                    val miSnapResult = it.result
                    if (miSnapResult is MiSnapFinalResult.DocumentSession) {
                        // The same bytes feed both the OCR submission and the thumbnail. When they
                        // are null the thumbnail is cleared as well.
                        with(miSnapResult.jpegImage) {
                            backImageBytes = this
                            val bitmap =
                                backImageBytes?.let { byteArray ->
                                    decodeBitmap(byteArray)
                                }
                            backBitmap.value = bitmap?.asImageBitmap()
                        }
                    } else {
                        // A success that is not a DocumentSession keeps the earlier back bytes and
                        // thumbnail, so a previous capture stays in place.
                        ServiceRegistry.logger.error("Error Invoking MiTek Document Capture, Did Not Result In Document Session: $it")
                    }
                }
                is MiSnapWorkflowStep.Result.Error -> {
                    ServiceRegistry.logger.error("Error Invoking MiTek Document Capture: ${it.errorResult}")
                    handleMiSnapError(it, "CheckBack")
                }
                else -> {
                    ServiceRegistry.logger.error("Error Invoking MiTek Document Capture: $it")
                    handleMiSnapError(null, "CheckBack")
                }
            }
        }
        // Clear the static workflow results once they have been handled
        MiSnapWorkflowActivity.Result.clearResults()
    }

    private fun handleFrontCaptureResult(it: ActivityResult) {
        // Same handling as the back side, but it writes the front fields. Results come from the
        // static holder and later entries win.
        MiSnapWorkflowActivity.Result.results.forEach {
            when (it) {
                is MiSnapWorkflowStep.Result.Success -> {
                    trackMiSnapCaptureSuccess("CheckFront")
                    val miSnapResult = it.result
                    if (miSnapResult is MiSnapFinalResult.DocumentSession) {
                        with(miSnapResult.jpegImage) {
                            frontImageBytes = this
                            val bitmap =
                                frontImageBytes?.let { byteArray ->
                                    decodeBitmap(byteArray)
                                }
                            frontBitmap.value = bitmap?.asImageBitmap()
                        }
                    } else {
                        // A success that is not a DocumentSession keeps the earlier front bytes
                        // and thumbnail.
                        ServiceRegistry.logger.error("Error Invoking MiTek Document Capture, Did Not Result In Document Session: $it")
                    }
                }
                is MiSnapWorkflowStep.Result.Error -> {
                    ServiceRegistry.logger.error("Error Invoking MiTek Document Capture: ${it.errorResult}")
                    handleMiSnapError(it, "CheckFront")
                }
                else -> {
                    ServiceRegistry.logger.error("Error Invoking MiTek Document Capture: $it")
                    handleMiSnapError(null, "CheckFront")
                }
            }
        }
        // Cleared for the same reason as on the back side: stale results would otherwise reach the
        // next capture handler.
        MiSnapWorkflowActivity.Result.clearResults()
    }

    /**
     * Pops the back stack when opened from account selection,
     * otherwise navigates on for the normal OCR flow.
     */
    private fun navigateBack() {
        ServiceRegistry.logger.info("Nav Back Clicked")
        // If there are no arguments or the key is missing, this is false and the normal flow is
        // used.
        val isFromAccountSelection = arguments?.getBoolean("IS_FROM_ACCOUNT_SELECTION") == true
        if (isFromAccountSelection) {
            findNavController().popBackStack()
        } else {
            // Outside account selection, back moves on through navigateOnSuccess rather than
            // popping this screen.
            customerExitSdk("CAPTURE_CHECK_IMAGES")
        }
    }

    /**
     * Handles the result of the location permission request.
     * Filters for [Manifest.permission.ACCESS_FINE_LOCATION] specifically.
     * If precise location is granted, proceeds to submit check images.
     * If denied, shows the [showPermissionDialog] dialog.
     */
    private fun handlePermissionResult(permissions: Map<String, Boolean>) {
        ServiceRegistry.logger.info(
            "Location Permission Request Result: ${permissions.size} entries, ${permissions.entries.joinToString { "${it.key} ${it.value} : " }}",
        )
        // Only a granted fine-location entry counts. A grant of approximate location alone leaves
        // this empty and shows the denied dialog.
        val grantedFineLocation =
            permissions.filter { entry ->
                entry.key == Manifest.permission.ACCESS_FINE_LOCATION && entry.value
            }
        ServiceRegistry.logger.info(
            "Filtered Location Permission Request Result: ${grantedFineLocation.size} entries, ${grantedFineLocation.entries.joinToString { "${it.key} ${it.value} : " }}",
        )
        if (grantedFineLocation.isNotEmpty()) {
            ServiceRegistry.logger.info("Filtered Permissions is not empty, proceeding")
            trackLocationAuthorized()
            submitCheckImages()
        } else {
            ServiceRegistry.logger.info("Filtered Permissions is empty, displaying dialog")
            showPermissionDialog.value = true
            trackPreciseLocationDenied()
        }
    }

    /**
     * Callback when the OCR service returns a successful result.
     *
     * **Routing logic:**
     * - If an amount was read: navigate with `ActionIds.AmountFound`
     * - If no amount was read: navigate with `ActionIds.AmountNotFound`
     *
     * The full OCR response JSON and transaction reference number are passed as navigation args.
     */
    private fun onOcrResponse(
        checkImagesViewModel: CheckImagesViewModel,
        response: OcrResponse,
    ) {
        isLoading.value = false
        val bundle =
            Bundle().apply {
                // This encodes the view model's current ocrResult, not the response argument. A
                // null value is encoded as JSON null.
                putString(
                    "ocr_response",
                    ServiceRegistry.json()
                        .encodeToString<OcrResponse?>(
                            checkImagesViewModel.ocrResult.value,
                        ),
                )
                // The transaction reference comes from the same current result and is null if that
                // result is null.
                putString("KEY_TRANSACTION_ID", checkImagesViewModel.ocrResult.value?.transactionReferenceNumber)
            }
        // Only a null amount counts as not found, so an amount of 0 cents still takes the
        // AmountFound route.
        if (checkImagesViewModel.ocrResult.value?.ocrAmountInCents == null) {
            findNavController().navigate(ActionIds.AmountNotFound, bundle)
        } else {
            findNavController().navigate(ActionIds.AmountFound, bundle)
        }
    }

    /**
     * Handles failures from the OCR API or location errors.
     *
     * **Specific failure handling:**
     * - [ImageValidationFailureResponse]: Clears invalid front/back bitmaps and shows a failure state
     *   with a dismiss action.
     * - [ImagePersistenceFailureResponse]: Shows the failure state with a dismiss action
     * - Other error responses: Delegates to [BaseFragment.handleFailure]
     * - [LocationDataException]: Shows a "Check Location Settings" failure dialog
     * - All other errors: Offers a retry of the submission
     */
    private fun renderFailure(failure: EnrollmentError?) {
        isLoading.value = false
        when {
            failure is Failure.Failed -> {
                when (val cause = failure.cause) {
                    is ErrorResponseException -> {
                        when (val errorResponse = cause.errorResponse) {
                            is ImageValidationFailureResponse -> {
                                // Clearing a side's bytes makes submitCheckImages a no-op until
                                // that side is captured again.
                                if (errorResponse.invalidSides.contains("BACK")) {
                                    backImageBytes = null
                                    backBitmap.value = null
                                }
                                if (errorResponse.invalidSides.contains("FRONT")) {
                                    frontImageBytes = null
                                    frontBitmap.value = null
                                }
                                // The dismiss action clears both the failure and the action
                                // itself, which closes the dialog without retrying.
                                failureState.value = failure
                                primaryActionState.value = {
                                    trackDialogDismiss()
                                    failureState.value = null
                                    primaryActionState.value = null
                                }
                            }
                            is ImagePersistenceFailureResponse -> {
                                failureState.value = failure
                                primaryActionState.value = {
                                    trackDialogDismiss()
                                    failureState.value = null
                                    primaryActionState.value = null
                                }
                            }
                            else -> {
                                exitOnUnplannedApiError(
                                    failure,
                                    "CAPTURE_CHECK_IMAGES",
                                    cause,
                                )
                            }
                        }
                    }
                    is LocationDataException -> {
                        // Title and message are getters, so getString runs each time they are
                        // read. That needs the fragment to be attached at that moment.
                        failureState.value =
                            object : Failure.Failed() {
                                override val message
                                    get() = getString(StringIds.CheckLocationSettings)
                                override val errorMessage
                                    get() = getString(StringIds.LocationFailure)
                            }
                        primaryActionState.value = {
                            trackDialogDismiss()
                            failureState.value = null
                            primaryActionState.value = null
                        }
                    }
                    else -> {
                        // Retry runs submitCheckImages again. The second lambda sets the loading
                        // state for that attempt.
                        handleUnplannedExceptionWithRetry({ submitCheckImages() }, { isLoading.value = true }, "CAPTURE_CHECK_IMAGES")
                    }
                }
            }
            else -> {
                // This also covers a null failure and any failure that is not Failure.Failed.
                handleUnplannedExceptionWithRetry({ submitCheckImages() }, { isLoading.value = true }, "CAPTURE_CHECK_IMAGES")
            }
        }
    }

    private fun logBackImagePressed() {
        val analytics =
            ServiceRegistry.services[IngoAnalytics::class] as IngoAnalytics
        analytics.track("BackImagePressed", AnalyticsParams.of().apply { put("ScreenName", "CaptureCheckImages") })
    }

    private fun logFrontImagePressed() {
        val analytics =
            ServiceRegistry.services[IngoAnalytics::class] as IngoAnalytics
        analytics.track("FrontImagePressed", AnalyticsParams.of().apply { put("ScreenName", "CaptureCheckImages") })
    }

    /**
     * Submits the captured check images to the OCR API.
     *
     * Only proceeds if both front and back image bytes are available.
     * Encodes both images to base64 and passes them to [CheckImagesViewModel.processCheckImages].
     * Results are observed via [onOcrResponse] and [renderFailure].
     */
    private fun submitCheckImages() {
        ServiceRegistry.logger.info("Next Clicked")
        val analytics =
            ServiceRegistry.services[IngoAnalytics::class] as IngoAnalytics
        // Tracked on every call, including when nothing is sent because an image is missing.
        analytics.track("SubmitCheckImages", AnalyticsParams.of().apply { put("ScreenName", screenName) })
        // Copied to locals so the null check smart-casts. Mutable properties cannot be smart-cast.
        val front = frontImageBytes
        val back = backImageBytes
        // If either side is missing, nothing is submitted and the loading state stays unchanged.
        if (front != null && back != null) {
            isLoading.value = true
            viewModel.processCheckImages(
                frontImageBase64 = Base64.encodeToString(front, Base64.DEFAULT),
                backImageBase64 = Base64.encodeToString(back, Base64.DEFAULT),
            )
        }
    }

    /**
     * Initializes permission handling, back navigation, and OCR result observation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // registerForActivityResult must be called before the fragment reaches STARTED, which is
        // why this registration happens in onCreate.
        locationPermissionRequest = ActivityLauncher(
            registerForActivityResult(
                RequestMultiplePermissions(),
                ::handlePermissionResult,
            ),
        )

        // Bound to this fragment's lifecycle, so the callback is removed when the fragment is
        // destroyed. While it is enabled, it takes every back press on this screen.
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        trackHardwareBackPressed()
                        navigateBack()
                    }
                },
            )

        // The observers use the fragment's lifecycle and are registered once in onCreate, not once
        // per view.
        observe(this, viewModel.ocrResult) { onOcrResponse(viewModel, it!!) }
        observe(this, viewModel.failure, ::renderFailure)
    }

    /**
     * Sets up the Compose view with [SheetViewProvider] and wires all callbacks.
     *
     * - [onFrontImage] and [onBackImage] launch MiSnap document capture with
     *   [MiSnapSettings.UseCase.CHECK_FRONT] and [MiSnapSettings.UseCase.CHECK_BACK]
     *   respectively
     * - [onNext] checks location permission before submitting; if granted,
     *   proceeds immediately
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        setContent {
            // The button's close action and the hardware back press both reach navigateBack.
            SheetViewProvider(
                isLoading = isLoading,
                onClose = {
                    trackNavigationPressed()
                    navigateBack()
                },
                isFromAccountSelection = arguments?.getBoolean("IS_FROM_ACCOUNT_SELECTION") == true,
                onMore = {
                    trackMenuPressed()
                    ServiceRegistry.logger.info("More Clicked")
                    val bundle =
                        Bundle().apply {
                            arguments?.let { putAll(it) }
                        }
                    this@apply.findNavController().navigate(ActionIds.Menu)
                },
                onFrontImage = {
                    ServiceRegistry.logger.info("Front Image Clicked")
                    logFrontImagePressed()
                    val intent = buildMiSnapIntent(MiSnapSettings.UseCase.CHECK_FRONT)
                    frontCaptureLauncher.launch(intent)
                },
                onBackImage = {
                    ServiceRegistry.logger.info("Back Image Clicked")
                    logBackImagePressed()
                    val intent = buildMiSnapIntent(MiSnapSettings.UseCase.CHECK_BACK)
                    backCaptureLauncher.launch(intent)
                },
                onNext = {
                    ServiceRegistry.logger.info("Next clicked")
                    val hasPermission =
                        ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION,
                        ) == PackageManager.PERMISSION_GRANTED

                    if (hasPermission) {
                        // If permission is already granted, no dialog is shown and the images are
                        // submitted immediately.
                        submitCheckImages()
                    } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Show the rationale dialog before requesting permission
                        showRationaleDialog.value = true
                    } else {
                        // With no rationale to show, the system request is made directly. Its
                        // result arrives in handlePermissionResult, which submits the images or
                        // shows the denied dialog.
                        requestLocationPermission()
                    }
                },
                onOpenAppSettings = {
                    openAppSettings()
                },
                frontImageBitmap = frontBitmap,
                backImageBitmap = backBitmap,
                showPermissionDialog = showPermissionDialog,
                showRationaleDialog = showRationaleDialog,
                onLocationDenied = {
                    requestLocationPermission()
                },
                onFeesInfo = { shown ->
                    val analytics = ServiceRegistry.services[IngoAnalytics::class] as IngoAnalytics
                    analytics.track(
                        if (shown) "FeesInfoDisplayed" else "FeesInfoClosed",
                        AnalyticsParams.of().apply { put("ScreenName", "CaptureCheckImages") },
                    )
                },
                failureState = failureState,
                primaryActionState = primaryActionState,
                retryActionState = retryActionState,
            ).Content()
        }
    }
}
