/*
 * Provides a base Android fragment for SDK screens that builds a failure dialog's state, logs
 * analytics events, reads navigation arguments and finishes the host activity with a JSON-encoded
 * SDK result. Error helpers fill three Compose state holders: the failure to show, a
 * primary-button callback and an optional retry callback. When the user taps a button, the
 * callback clears that state, runs the caller's reset action, and then either retries, dismisses
 * or ends the SDK. On exit, the result goes under the "ingo_sdk_result" extra with RESULT_OK,
 * built from a server ErrorResponse or from configured or local fallback strings. Shared services
 * such as analytics, UX configuration, customer configuration, JSON and logging are looked up from
 * ServiceRegistry each time they are needed.
 */
package com.renvilio.sdk.android.common.core.platform

import registry.ServiceRegistry
import registry.IngoUxState
import errors.ApiFailure
import errors.EnrollmentError
import timing.Timing
import analytics.IngoAnalytics
import analytics.AnalyticsParams
import com.renvilio.sdk.kotlin.common.IngoBaseConfiguration
import network.error.ErrorResponseException
import resources.StringIds

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.renvilio.sdk.kotlin.common.core.http.response.ErrorResponse
import com.renvilio.sdk.kotlin.common.features.check_images.model.OcrResponse
import com.renvilio.sdk.kotlin.common.features.configuration.model.ModuleExitMessage
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountResponse
import com.renvilio.sdk.kotlin.common.model.result.BaseIngoSdkResult
import com.renvilio.sdk.kotlin.common.model.result.IngoSdkResult

import kotlinx.serialization.json.Json

import launcher.ActivityLauncher

/**
 * Base fragment for all SDK UI screens, providing shared navigation helpers,
 * analytics tracking, configuration access, and error handling.
 *
 * Module-specific fragments extend this class and inherit:
 * - Permission request launchers and helpers
 * - Analytics event tracking (dialog actions, permission events)
 * - Unified failure / retry / exit flows that finish with a [BaseIngoSdkResult]
 * - Navigation via Navigation Component with transaction ID forwarding
 */
abstract class BaseFragment : Fragment() {

    /**
     * Both launchers are lateinit, so a subclass must assign them before requestLocationPermission
     * or requestCameraPermission runs, or Kotlin throws on first access.
     */
    protected lateinit var locationPermissionRequest: ActivityLauncher
    protected lateinit var cameraPermissionRequest: ActivityLauncher

    /**
     * Compose state, so any composable reading it recomposes on change; the helpers below set it
     * non-null to raise a failure and reset it to null once the user acts.
     */
    val failureState = mutableStateOf<EnrollmentError?>(null)
    /**
     * Callback for the dialog's main button, always set alongside failureState by the helpers in
     * this class.
     */
    val primaryActionState = mutableStateOf<(() -> Unit)?>(null)
    /**
     * Null means no retry button is offered; the non-retry flows explicitly clear it so a stale
     * retry from an earlier failure cannot linger.
     */
    val retryActionState = mutableStateOf<(() -> Unit)?>(null)

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    abstract fun getLayoutResId(): Int
    /**
     * Attached as "ScreenName" to every analytics event sent from this class.
     */
    abstract val screenName: String

    /** Navigates to another fragment, forwarding the transaction reference number via Bundle. */
    protected fun navigateToTransaction(navigationId: Int, transactionReferenceNumber: String) {
        val bundle = Bundle().apply {
            // Uses the same key that transactionReferenceNumber reads, so a destination extending
            // this class picks the value up from its arguments.
            putString("KEY_TRANSACTION_ID", transactionReferenceNumber)
        }
        findNavController().navigate(navigationId, bundle)
    }

    /** Displays a non-retryable failure dialog with the given message and a dismiss action. */
    protected fun showMessageFailure(message: String) {
        // An anonymous Failure whose message returns the caller's text; retryActionState is left
        // untouched here, so any retry callback set earlier remains.
        failureState.value = object : EnrollmentError.Failure() {
            override val message: String
                get() = message
        }
        // Dismissing only logs the event and clears failureState; primaryActionState keeps this
        // lambda until another helper replaces it.
        primaryActionState.value = {
            trackDialogDismiss()
            failureState.value = null
        }
    }

    /** Opens the app's system settings page where the user can update permissions. */
    protected fun openAppSettings() {
        trackSystemSettingsOpened()
        // The "package" URI with this app's package name makes the settings screen open on this
        // app's details page.
        requireActivity().startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
    }

    /**
     * Each tracking helper looks up IngoAnalytics by class and casts it; if the registry has no
     * entry, such as after customerExitSdk empties it, the cast of null throws. The transaction ID
     * comes from the fragment arguments and is empty when absent.
     */
    protected fun trackDialogDismiss() = (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
        "DialogDismissPressed", AnalyticsParams.forTransaction(transactionReferenceNumber).apply {
            put("ScreenName", screenName)
        }
    )

    protected fun trackDialogExit() = (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
        "DialogExitPressed", AnalyticsParams.forTransaction(transactionReferenceNumber).apply {
            put("ScreenName", screenName)
        }
    )

    protected fun trackDialogRetry() = (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
        "DialogRetryPressed", AnalyticsParams.forTransaction(transactionReferenceNumber).apply {
            put("ScreenName", screenName)
        }
    )

    protected fun trackPreciseLocationDenied() = (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
        "PreciseLocationDenied", AnalyticsParams.forTransaction(transactionReferenceNumber).apply {
            put("ScreenName", screenName)
        }
    )

    protected fun trackLocationAuthorized() = (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
        "LocationAuthorized", AnalyticsParams.forTransaction(transactionReferenceNumber).apply {
            put("ScreenName", screenName)
        }
    )

    /**
     * Private because only requestLocationPermission sends it, just before the permission dialog
     * launches.
     */
    private fun trackLocationAuthorizationRequired() = (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
        "LocationAuthorizationRequired", AnalyticsParams.forTransaction(transactionReferenceNumber).apply {
            put("ScreenName", screenName)
        }
    )

    /**
     * Private because only openAppSettings sends it, before starting the settings activity.
     */
    private fun trackSystemSettingsOpened() = (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
        "SystemSettingsOpened", AnalyticsParams.forTransaction(transactionReferenceNumber).apply {
            put("ScreenName", screenName)
        }
    )

    /**
     * The length falls back to 0 when the array is null; BitmapFactory returns null when the bytes
     * cannot be decoded.
     */
    protected fun decodeBitmap(byteArrayExtra: ByteArray?) =
        BitmapFactory.decodeByteArray(byteArrayExtra, 0, byteArrayExtra?.size ?: 0)

    /**
     * Exits the SDK on customer request, sets the result with an exit reason
     * taken from the error response or the module's exit message, and clears the registered services.
     */
    protected fun customerExitSdk(lastModuleName: String, transactionReferenceNumber: String? = null, errorResponse: ErrorResponse? = null) {
        (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
            "Exit", AnalyticsParams.forTransaction(transactionReferenceNumber).apply {
                put("ScreenName", screenName)
            }
        )

        val intent = Intent()

        // A null configuration or no entry for lastModuleName both yield an empty list.
        val moduleMessages = (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).configuration
            ?.moduleExitMessages
            ?.filter { it.moduleName == lastModuleName } ?: emptyList()


        // With two configured entries for the same module, the first one wins; with none, the
        // default localized exit title and description are used.
        val moduleMessage = when {
            moduleMessages.isEmpty() -> createModuleExitMessage(lastModuleName)
            else -> moduleMessages.first()
        }

        // A server errorResponse takes priority; the module message is used only in the fallback
        // result with exit code "CUSTOMER_EXIT_SDK".
        val result = errorResponse?.toResult(
            lastModuleName,
            System.currentTimeMillis(),
            transactionReferenceNumber
        ) ?: IngoSdkResult(
            exitCode = "CUSTOMER_EXIT_SDK",
            exitOnUTC = System.currentTimeMillis(),
            customerIdentifier = (ServiceRegistry.services()[IngoBaseConfiguration::class] as IngoBaseConfiguration).customerId,
            transactionReferenceNumber = transactionReferenceNumber,
            title = moduleMessage.title,
            detail = moduleMessage.description,
            lastModule = lastModuleName
        )

        // Encoded with the base serializer, so either result type fits under the same extra key.
        intent.putExtra("ingo_sdk_result", ServiceRegistry.json().encodeToString(BaseIngoSdkResult.serializer(), result))

        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()

        // Must stay last: every registry lookup in this method has already run, and any later
        // lookup through ServiceRegistry.services() finds an empty map.
        ServiceRegistry.setServices(emptyMap())
    }

    /** Creates a [ModuleExitMessage] using default localized title and description strings. */
    protected fun createModuleExitMessage(moduleName: String): ModuleExitMessage {
        return ModuleExitMessage(
            moduleName = moduleName,
            title = getString(StringIds.defaultExitTitle),
            description = getString(StringIds.defaultExitDescription)
        )
    }

    /** Launches the system camera permission dialog. */
    protected fun requestCameraPermission() {
        // Takes a single permission string, unlike the location launcher, which takes an array.
        cameraPermissionRequest.launch("android.permission.CAMERA")
    }

    /** Launches the system location permission dialog. */
    protected fun requestLocationPermission() {
        trackLocationAuthorizationRequired()
        // Asks for fine and coarse location together; the user may grant only coarse, which
        // trackPreciseLocationDenied exists to record.
        locationPermissionRequest.launch(arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"))
    }

    /** Routes unplanned API errors to an exit dialog with the server-provided error response. */
    protected fun exitOnUnplannedApiError(failure: EnrollmentError?, module: String, throwable: ErrorResponseException, transactionReferenceNumber: String? = null) {
        // No retry is offered for these errors, so any earlier retry callback is removed first.
        retryActionState.value = null
        failureState.value = failure
        // The result is built now, so exitOnUTC records when the error arrived, not when the user
        // taps the button.
        val result = throwable.errorResponse.toResult(
            module,
            System.currentTimeMillis(),
            transactionReferenceNumber
        )
        // Unlike the other flows, tapping finishes directly without clearing state or tracking an
        // analytics event.
        primaryActionState.value = { finishWithResult(result) }
    }

    /** Sets the given result on the activity and finishes it. */
    private fun finishWithResult(result: BaseIngoSdkResult) {
        requireActivity().setResult(
            Activity.RESULT_OK,
            Intent().putExtra(
                "ingo_sdk_result",
                Json.encodeToString(BaseIngoSdkResult.serializer(), result)
            )
        )
        requireActivity().finish()
    }

    /**
     * Decoded on every access; when the argument is missing, an empty string is decoded, which
     * kotlinx.serialization rejects with an exception.
     */
    protected val confirmAmountResponse: ConfirmAmountResponse
        get() = ServiceRegistry.json().decodeFromString(
            ConfirmAmountResponse.serializer(),
            arguments?.getString("KEY_CONFIRM_AMOUNT_RESPONSE") ?: ""
        )

    /**
     * A missing OCR amount maps to -1, so callers must treat negative values as "no amount".
     */
    protected val ocrResponseValue: Long
        get() = ServiceRegistry.json().decodeFromString(
            OcrResponse.serializer(),
            arguments?.getString("ocr_response") ?: ""
        ).ocrAmountInCents ?: -1L

    /**
     * Returns an empty string when the arguments or the key are absent.
     */
    protected val promoCode get() = arguments?.getString("KEY_PROMO_CODE_STRING").orEmpty()

    /**
     * getInt returns 0 for a missing key, so that case maps to a timing only if one of the two
     * timingValue constants is 0; null arguments always reach the throwing branch.
     */
    protected val selectedTiming
        get() = when (arguments?.getInt("SELECTED_TIMING")) {
            Timing.CheckImage.timingValue -> Timing.CheckImage
            Timing.CreditCard.timingValue -> Timing.CreditCard
            else -> throw RuntimeException("No Timing Selected From Arguments")
        }

    /**
     * Empty string when absent, which is the value every analytics helper here sends.
     */
    protected val transactionReferenceNumber get() = arguments?.getString("KEY_TRANSACTION_ID").orEmpty()

    /** Constructs an [IngoSdkResult] for unplanned exceptions using fallback strings if the server did not provide messages. */
    protected fun getUnplannedExceptionResult(lastModule: String, transactionReferenceNumber: String? = null): IngoSdkResult {
        val uxState = (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).configuration
        // Title and description fall back independently, so a configuration with only a title
        // still gets the local default description.
        val title = uxState?.unknownErrorMessage?.title ?: getString(StringIds.unknownErrorTitle)
        val description = uxState?.unknownErrorMessage?.description ?: getString(StringIds.unknownErrorDescription)
        return IngoSdkResult(
            exitCode = "CUSTOMER_EXIT_UNKNOWN_ERROR",
            exitOnUTC = System.currentTimeMillis(),
            customerIdentifier = (ServiceRegistry.services()[IngoBaseConfiguration::class] as IngoBaseConfiguration).customerId,
            transactionReferenceNumber = transactionReferenceNumber,
            title = title,
            detail = description,
            lastModule = lastModule
        )
    }

    /**
     * The lifecycle overrides call super first, then log the concrete subclass name under the
     * "Ingo SDK" tag, so the log shows which screen moved through which state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ServiceRegistry.logger().log("${this::class.java} onCreate", "Ingo SDK")
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceRegistry.logger().log("${this::class.java} onDestroy", "Ingo SDK")
    }

    override fun onPause() {
        super.onPause()
        ServiceRegistry.logger().log("${this::class.java} onPause", "Ingo SDK")
    }

    override fun onResume() {
        super.onResume()
        ServiceRegistry.logger().log("${this::class.java} onResume", "Ingo SDK")
    }

    override fun onStart() {
        super.onStart()
        ServiceRegistry.logger().log("${this::class.java} onStart", "Ingo SDK")
    }

    override fun onStop() {
        super.onStop()
        ServiceRegistry.logger().log("${this::class.java} onStop", "Ingo SDK")
    }

    /**
     * Shows a failure dialog for an unplanned exception whose primary action exits or dismisses;
     * any retry action is cleared. [resetMutableAction] runs before the exit or dismiss logic.
     */
    protected fun handleUnplannedException(
        failure: EnrollmentError?,
        module: String,
        resetMutableAction: () -> Unit = {},
        exitSdk: Boolean = false,
        transactionReferenceNumber: String? = null
    ) {
        // The dialog has only the primary action; exitSdk, captured when the dialog is built,
        // decides at tap time whether the button exits or dismisses.
        failureState.value = failure
        primaryActionState.value = {
            resolveFailureAndExit(
                resetAction = resetMutableAction,
                exitSdk = exitSdk,
                failure = failure,
                module = module,
                transactionReferenceNumber
            )
        }
        retryActionState.value = null
    }

    /**
     * Shows an unplanned-error dialog using the configured error strings,
     * falling back to the local default strings.
     */
    protected fun handleUnplannedException(
        module: String,
        resetMutableAction: () -> Unit = {},
        exitSdk: Boolean = false,
        transactionReferenceNumber: String? = null
    ) {
        // Each configured field falls back on its own; the value read from description becomes the
        // Throwable's message and the value read from title becomes errorMessage.
        val title = (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).configuration?.unplannedErrorMessage?.description ?: getString(
            StringIds.unplannedErrorDescription
        )
        val message = (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).configuration?.unplannedErrorMessage?.title ?: getString(
            StringIds.unplannedErrorTitle
        )


        // Delegates to the overload above, so dismissal and exit behave the same as for a
        // caller-supplied failure.
        handleUnplannedException(object : EnrollmentError.Failure(Throwable(title)) {
            override val errorMessage: String
                get() = message
        }, module, resetMutableAction, exitSdk, transactionReferenceNumber)
    }

    /**
     * Same message building as handleUnplannedException, but a retry button is offered, and
     * exitSdk defaults to true, so the primary button ends the SDK unless told otherwise.
     */
    protected fun handleUnplannedExceptionWithRetry(
        retryContextAction: () -> Unit,
        resetMutableAction: () -> Unit,
        module: String,
        exitSdk: Boolean = true,
        transactionReferenceNumber: String? = null
    ) {
        val title = (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).configuration?.unplannedErrorMessage?.description ?: getString(
            StringIds.unplannedErrorDescription
        )
        val message = (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).configuration?.unplannedErrorMessage?.title ?: getString(
            StringIds.unplannedErrorTitle
        )


        showRetryableFailure(object : EnrollmentError.Failure(Throwable(title)) {
            override val errorMessage: String
                get() = message
        }, module, retryContextAction, resetMutableAction, exitSdk, transactionReferenceNumber)
    }

    /** Sets the failure state with primary and retry actions that reset local state and either exit or dismiss. */
    private fun showRetryableFailure(
        failure: EnrollmentError?,
        module: String,
        retryContextAction: () -> Unit,
        resetMutableAction: () -> Unit,
        exitSdk: Boolean,
        transactionReferenceNumber: String?
    ) {
        // Primary and retry both run resetMutableAction first, so the screen's local state is
        // reset whichever button is pressed.
        failureState.value = failure
        primaryActionState.value = {
            resolveRetryAndExit(
                resetAction = resetMutableAction,
                exitSdk = exitSdk,
                module = module,
                transactionReferenceNumber
            )
        }
        retryActionState.value = {
            retryAndReset(
                resetAction = resetMutableAction,
                retryAction = retryContextAction
            )
        }
    }

    /** Resets all failure dialog state and invokes the caller-supplied [resetAction]. */
    private fun resetState(resetAction: () -> Unit) {
        // State is cleared before resetAction runs, so anything resetAction sets, even a new
        // failure, is not wiped.
        failureState.value = null
        primaryActionState.value = null
        retryActionState.value = null
        resetAction()
    }

    /**
     * Clears failure state; when [exitSdk] is set, finishes the activity with an exit result,
     * otherwise records the dismissal.
     */
    private fun resolveFailureAndExit(
        resetAction: () -> Unit,
        exitSdk: Boolean,
        failure: EnrollmentError?,
        module: String,
        transactionReferenceNumber: String?
    ) {
        // The dialog state is cleared before the exit branch, so it is gone even when the activity
        // is finishing.
        resetState(resetAction)
        if (exitSdk) {
            trackDialogExit()
            val intent = Intent()
            // API failures carry the server's ErrorResponse, which becomes the result; any other
            // failure, including null, gets the unknown-error result built from configured or
            // local strings.
            if (failure is ApiFailure) {
                intent.putExtra(
                    "ingo_sdk_result",
                    Json
                        .encodeToString(
                            BaseIngoSdkResult.serializer(),
                            failure.exception.errorResponse
                                .toResult(module, System.currentTimeMillis(), transactionReferenceNumber)
                        )
                )
            } else {
                intent.putExtra(
                    "ingo_sdk_result",
                    Json
                        .encodeToString(
                            IngoSdkResult.serializer(),
                            getUnplannedExceptionResult(
                                module,
                                transactionReferenceNumber
                            )
                        )
                )
            }
            requireActivity().setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        } else {
            trackDialogDismiss()
        }
    }

    /**
     * Clears failure state; when [exitSdk] is set, finishes the activity with an unknown-error result,
     * otherwise records the dismissal.
     */
    private fun resolveRetryAndExit(
        resetAction: () -> Unit,
        exitSdk: Boolean,
        module: String,
        transactionReferenceNumber: String?
    ) {
        // Unlike resolveFailureAndExit, there is no failure to inspect here, so an exit always
        // reports the unknown-error result.
        resetState(resetAction)
        if (exitSdk) {
            trackDialogExit()
            val intent = Intent()
            intent.putExtra(
                "ingo_sdk_result",
                Json.encodeToString(
                    IngoSdkResult.serializer(),
                    getUnplannedExceptionResult(module, transactionReferenceNumber)
                )
            )
            requireActivity().setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        } else {
            trackDialogDismiss()
        }
    }

    /** Records the retry, clears failure state, invokes [resetAction], and re-executes [retryAction]. */
    private fun retryAndReset(
        resetAction: () -> Unit,
        retryAction: () -> Unit
    ) {
        // Order matters: the retry is tracked, then state is reset, then the retry runs last, so a
        // failure it sets synchronously is not cleared by resetState.
        trackDialogRetry()
        resetState(resetAction)
        retryAction()
    }
}
