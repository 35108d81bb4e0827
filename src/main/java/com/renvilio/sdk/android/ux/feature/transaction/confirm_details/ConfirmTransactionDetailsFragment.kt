/*
 * Drives the screen where the user confirms transaction details before submitting, drawing it with
 * ConfirmAmountViewProvider and reacting to two view models. The applied promo code is held in
 * promoCodeResult as a pair of the typed code and the server response. It is restored in onCreate
 * from saved state or arguments and saved again in onSaveInstanceState. It is passed forward or
 * back as JSON strings under KEY_PROMO_CODE_STRING and KEY_PROMO_CODE_RESPONSE. Confirming either
 * opens the funds timing screen or checks fine location permission before submitTransaction.
 * Failures from both view models go to renderFailure, which clears the busy flags and picks a
 * dialog or destination by error type.
 */
package com.renvilio.sdk.android.ux.feature.transaction.confirm_details

import addpromo.AddPromoCodeViewModel
import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.android.ux.viewprovider.ConfirmAmountViewProvider
import analytics.IngoAnalytics
import analytics.baseAnalyticsProperties
import errors.EnrollmentError
import errors.Failure
import com.renvilio.sdk.kotlin.common.core.http.response.IdentityVerificationFailureResponse
import com.renvilio.sdk.kotlin.common.core.http.response.IdentityVerificationRequiredResponse
import com.renvilio.sdk.kotlin.common.core.http.response.InvalidPromoCodeResponse
import com.renvilio.sdk.kotlin.common.features.add_promo_code.AddPromoCodeRequest
import com.renvilio.sdk.kotlin.common.features.add_promo_code.model.AddPromoCodeResponse
import com.renvilio.sdk.kotlin.common.features.customer.model.Account
import com.renvilio.sdk.kotlin.common.features.location.LocationDataException
import registry.IngoUxState
import registry.serviceRegistry as dependencies
import registry.json
import registry.ServiceRegistry.logger
import timing.LongDelay
import timing.Timing
import network.error.ErrorResponseException as ApiException
import launcher.ActivityLauncher
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import lifecycle.observe
import resources.R
import submit.SubmitViewModel

internal class ConfirmTransactionDetailsFragment : SdkComposeFragment() {
    override val screenName = "ConfirmTransactionDetails"

    /**
     * Copied from selectedTiming in onCreate; being lateinit, reading it before onCreate throws.
     */
    private lateinit var selectedFundsTiming: Timing
    /**
     * True from the moment applyPromoCode fires until the add-promo view model reports a result or
     * a failure.
     */
    private val promoCodeLoading = mutableStateOf(false)
    /**
     * Compose state, so the view provider recomposes when a code is applied; null means no code is
     * applied.
     */
    private val promoCodeResult = mutableStateOf<Pair<String, AddPromoCodeResponse>?>(null)
    private val addPromoCodeViewModel = AddPromoCodeViewModel()
    /**
     * Set in submitTransaction and cleared by either the submit result or renderFailure.
     */
    private val submitting = mutableStateOf(false)
    private val transactionViewModel = SubmitViewModel()
    /**
     * Raised when a permission result comes back without a granted fine location entry.
     */
    private val permissionDialogState = mutableStateOf(false)
    private val permissionRationaleState = mutableStateOf(false)
    /**
     * Last code the user tried to apply; a rejected code never reaches promoCodeResult, so
     * trackPromoCodeRejected reads it from here.
     */
    private var promoCodeString = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        selectedFundsTiming = selectedTiming
        // AndroidX requires registerForActivityResult to be called before the fragment is started,
        // which is why the launcher is built here and not in a click handler.
        locationPermissionRequest = ActivityLauncher(
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                handleLocationPermissionResult(it)
            }
        )

        // After a configuration change the saved pair is rebuilt; if only the response was saved,
        // the code becomes an empty string.
        savedInstanceState?.let { bundle ->
            bundle.getString("KEY_PROMO_CODE_RESPONSE")?.let {
                val code = bundle.getString("KEY_PROMO_CODE_STRING") ?: ""
                promoCodeResult.value = Pair(code, json.decodeFromString<AddPromoCodeResponse>(it))
            }
        }

        // Both argument keys must be present; when they are, this pair replaces anything restored
        // from savedInstanceState above.
        val addPromoCodeString = arguments?.getString("KEY_PROMO_CODE_STRING")
        val promoResponse = arguments?.getString("KEY_PROMO_CODE_RESPONSE")
        if (addPromoCodeString != null && promoResponse != null) {
            promoCodeResult.value =
                Pair(addPromoCodeString, json.decodeFromString<AddPromoCodeResponse>(promoResponse))
        }

        transactionViewModel.run {
            observe(this@ConfirmTransactionDetailsFragment, failure, ::renderFailure)
            // A successful submit moves on with the same arguments this screen received.
            observe(this@ConfirmTransactionDetailsFragment, result) {
                submitting.value = false
                findNavController().navigate(R.id.action_confirm_details_to_transaction_submitted, arguments)
            }
        }

        addPromoCodeViewModel.run {
            observe(this@ConfirmTransactionDetailsFragment, failure, ::renderFailure)
            // A null result only clears the loading flag and leaves any previous promo code in
            // place.
            observe(this@ConfirmTransactionDetailsFragment, result) {
                logger.debug("Success! $it")
                promoCodeLoading.value = false
                if (it != null) {
                    trackPromoCodeAdded(it)
                    promoCodeResult.value = it
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // With no Account in the shared state, the nickname falls back to the default
                // string resource and the id to an empty string.
                val account = (dependencies[IngoUxState::class] as IngoUxState).values[Account::class]
                val accountNickname =
                    if (account is Account) account.nickname else getString(R.string.default_account)
                val accountId = if (account is Account) account.id else ""
                // Defaults to true, so promo entry is shown unless the launching intent explicitly
                // passes false.
                val promoCodeEnabled =
                    requireActivity().intent.getBooleanExtra("promo_code_entry_enabled", true)

                // Writing to the previous entry's savedStateHandle before popping lets that screen
                // read the code back; with no code applied, nothing is written.
                val backClicked: () -> Unit = {
                    trackNavigationPressed()
                    promoCodeResult.value?.let { promoCode ->
                        // Hand the applied promo code back to the previous screen
                        this@apply.findNavController().previousBackStackEntry?.savedStateHandle
                            ?.set("KEY_PROMO_CODE_STRING", promoCode.first)
                        this@apply.findNavController().previousBackStackEntry?.savedStateHandle
                            ?.set(
                                "KEY_PROMO_CODE_RESPONSE",
                                json.encodeToString<AddPromoCodeResponse>(promoCode.second)
                            )
                    }
                    this@apply.findNavController().popBackStack()
                }
                // Copies this screen's arguments and adds the promo code, so the next screen
                // receives the same data plus the JSON-encoded response.
                val nextClicked: () -> Unit = {
                    val bundle = Bundle()
                    bundle.putAll(arguments)
                    promoCodeResult.value?.let { promoCode ->
                        bundle.putString(
                            "KEY_PROMO_CODE_RESPONSE",
                            json.encodeToString<AddPromoCodeResponse>(promoCode.second)
                        )
                        bundle.putString("KEY_PROMO_CODE_STRING", promoCode.first)
                    }
                    trackConfirmPressed()
                    // This funds timing continues on its own screen without a location check
                    if (selectedFundsTiming is LongDelay) {
                        // A LongDelay timing skips the location check entirely and hands the
                        // bundle to the funds timing screen.
                        this@apply.findNavController().navigate(R.id.action_confirm_details_to_funds_timing, bundle)
                    } else if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // Permission already granted, so the transaction is submitted straight
                        // away.
                        submitTransaction()
                    } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // The system advises explaining the permission first, so the rationale is
                        // shown instead of prompting.
                        permissionRationaleState.value = true
                    } else {
                        // Neither granted nor in need of a rationale, so the system prompt is
                        // launched; its answer arrives in handleLocationPermissionResult.
                        requestLocationPermission()
                    }
                }
                val moreMenuClicked: () -> Unit = {
                    trackMenuPressed()
                    val bundle = Bundle()
                    arguments?.let { bundle.putAll(it) }
                    this@apply.findNavController().navigate(R.id.action_confirm_details_to_menu, bundle)
                }
                // The lambda parameter shadows the field of the same name, hence the qualified
                // assignment to store it for later rejection tracking.
                val applyPromoCode: (String) -> Unit = { promoCodeString ->
                    this@ConfirmTransactionDetailsFragment.promoCodeString = promoCodeString
                    trackApplyPromoCodePressed(promoCodeString)
                    promoCodeLoading.value = true
                    addPromoCodeViewModel.addPromoCode(AddPromoCodeRequest(transactionReferenceNumber, promoCodeString, accountId))
                }
                val launchPermissionRequest: () -> Unit = { requestLocationPermission() }
                // remember keeps one lambda instance across recompositions, so the view provider
                // is not handed a new callback each time.
                val promoCodeInputToggled = remember<(Boolean) -> Unit> {
                    { isShown ->
                        val analytics = dependencies[IngoAnalytics::class] as IngoAnalytics
                        val eventName = if (isShown) "PromoCodeInputDisplayed" else "PromoCodeInputClosed"
                        analytics.track(eventName, baseAnalyticsProperties().apply {
                            put("ScreenName", "ConfirmTransactionDetails")
                        })
                    }
                }

                // The state holders themselves are passed, not their values, so writes made in
                // this fragment are picked up by the composed UI.
                ConfirmAmountViewProvider(
                    failureState,
                    primaryActionState,
                    retryActionState,
                    backClicked,
                    nextClicked,
                    moreMenuClicked,
                    confirmAmountResponse,
                    selectedFundsTiming,
                    accountNickname,
                    applyPromoCode,
                    promoCodeResult,
                    promoCodeLoading,
                    permissionDialogState,
                    permissionRationaleState,
                    launchPermissionRequest,
                    submitting,
                    promoCodeEnabled,
                    promoCodeInputToggled
                ).Content()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Mirrors the keys read in onCreate, so a promo code survives rotation or process
        // recreation.
        promoCodeResult.value?.let { promoCode ->
            outState.putString(
                "KEY_PROMO_CODE_RESPONSE",
                json.encodeToString<AddPromoCodeResponse>(promoCode.second)
            )
            outState.putString("KEY_PROMO_CODE_STRING", promoCode.first)
        }
    }

    /**
     * Raises the submitting flag first; the submit view model's result or failure observer is what
     * lowers it.
     */
    private fun submitTransaction() {
        submitting.value = true
        val account = (dependencies[IngoUxState::class] as IngoUxState).values[Account::class]
        val accountId = if (account is Account) account.id else ""
        // No promo code is sent as an empty string, and no stored account gives an empty account
        // id.
        transactionViewModel.submitTransaction(
            transactionReferenceNumber,
            promoCodeResult.value?.first ?: "",
            accountId,
            selectedTiming
        )
    }

    /**
     * Example: a result of {ACCESS_FINE_LOCATION=false, ACCESS_COARSE_LOCATION=true} filters to an
     * empty map, so the denial dialog is shown; coarse location alone never leads to submitting.
     */
    private fun handleLocationPermissionResult(permissions: Map<String, Boolean>) {
        logger.debug(
            "Location Permission Request Result: ${permissions.size} entries, " +
                permissions.entries.joinToString { "${it.key} ${it.value} : " }
        )
        // Only a granted fine location permission counts
        val filteredPermissions = permissions.filter {
            // Keeps an entry only when it is the fine location key and its value is true.
            it.key == Manifest.permission.ACCESS_FINE_LOCATION && it.value
        }
        logger.debug(
            "Filtered Location Permission Request Result: ${filteredPermissions.size} entries, " +
                filteredPermissions.entries.joinToString { "${it.key} ${it.value} : " }
        )
        if (filteredPermissions.isNotEmpty()) {
            logger.debug("Filtered Permissions is not empty, proceeding")
            trackLocationAuthorized()
            submitTransaction()
        } else {
            logger.debug("Filtered Permissions is empty, displaying dialog")
            permissionDialogState.value = true
            trackPreciseLocationDenied()
        }
    }

    /**
     * Shared by both view models, so both loading flags are cleared whichever request failed.
     */
    private fun renderFailure(failure: EnrollmentError?) {
        promoCodeLoading.value = false
        submitting.value = false
        val bundle = Bundle()
        bundle.putAll(arguments)
        // Anything other than Failure.Failed, including null, falls through to the generic handler
        // at the bottom.
        if (failure is Failure.Failed) {
            val exception = failure.cause
            if (exception is ApiException) {
                when (val response = exception.errorResponse) {
                    is InvalidPromoCodeResponse -> {
                        trackPromoCodeRejected()
                        this.failureState.value = failure
                        primaryActionState.value = {
                            trackDialogDismiss()
                            this.failureState.value = null
                            primaryActionState.value = null
                        }
                    }
                    is IdentityVerificationRequiredResponse -> {
                        // The full response is JSON-encoded into the bundle so the identity
                        // verification screen can decode it.
                        bundle.putString(
                            "KEY_IDENTITY_VERIFICATION_REQUIRED_RESPONSE",
                            json.encodeToString<IdentityVerificationRequiredResponse>(response)
                        )
                        findNavController().navigate(
                            R.id.action_confirm_details_to_identity_verification_required,
                            bundle
                        )
                    }
                    is IdentityVerificationFailureResponse -> {
                        // Same pattern as above, keyed for the failure screen and encoded with the
                        // failure response type.
                        bundle.putString(
                            "KEY_IDENTITY_VERIFICATION_FAILURE_RESPONSE",
                            json.encodeToString<IdentityVerificationFailureResponse>(response)
                        )
                        findNavController().navigate(
                            R.id.action_confirm_details_to_identity_verification_failure,
                            bundle
                        )
                    }
                    else -> exitOnUnplannedApiError(failure, "CONFIRM_TRANSACTION_DETAILS", exception, transactionReferenceNumber)
                }
            } else if (exception is LocationDataException) {
                // The message and title are getters, so the strings are read from resources when
                // the dialog shows them, not when the object is built.
                this.failureState.value = object : Failure.ExceptionFailure() {
                    override val message: String get() = getString(R.string.location_unavailable_title)

                    override val errorMessage: String get() = getString(R.string.location_unavailable_message)
                }
                // Dismissing clears both states, which closes the dialog and leaves the user able
                // to confirm again.
                primaryActionState.value = {
                    trackDialogDismiss()
                    this.failureState.value = null
                    primaryActionState.value = null
                }
            } else {
                // Any other cause, as opposed to an API error or missing location data, goes to
                // the generic handler with no-op callbacks.
                handleUnplannedExceptionWithRetry({}, {}, "CONFIRM_TRANSACTION_DETAILS", false, transactionReferenceNumber)
            }
        } else {
            handleUnplannedExceptionWithRetry({}, {}, "CONFIRM_TRANSACTION_DETAILS", false, transactionReferenceNumber)
        }
    }

    private fun trackApplyPromoCodePressed(promoCodeString: String) {
        val analytics = dependencies[IngoAnalytics::class] as IngoAnalytics
        // Uses the transaction reference number as the base analytics properties and adds the code
        // as typed.
        analytics.track("ApplyPromoCodePressed", baseAnalyticsProperties(transactionReferenceNumber).apply {
            put("ScreenName", "ConfirmTransactionDetails")
            put("PromoCode", promoCodeString)
        })
    }

    private fun trackConfirmPressed() {
        // Reads the account the same way the composable does, so an absent account yields an empty
        // id.
        val account = (dependencies[IngoUxState::class] as IngoUxState).values[Account::class]
        val accountId = if (account is Account) account.id else ""
        val analytics = dependencies[IngoAnalytics::class] as IngoAnalytics
        analytics.track("ConfirmCheckOptionsPressed", baseAnalyticsProperties(transactionReferenceNumber).apply {
            put("ScreenName", "ConfirmTransactionDetails")
            // A blank id, such as when no account is stored, leaves the AccountId property out of
            // the event.
            if (accountId.isNotBlank()) {
                put("AccountId", accountId)
            }
        })
    }

    /**
     * Called only for a non-null result, before promoCodeResult is updated with the same pair.
     */
    private fun trackPromoCodeAdded(promoCode: Pair<String, AddPromoCodeResponse>) {
        val analytics = dependencies[IngoAnalytics::class] as IngoAnalytics
        analytics.track("PromoCodeSuccessfullyAdded", baseAnalyticsProperties(transactionReferenceNumber).apply {
            put("ScreenName", "ConfirmTransactionDetails")
            put("PromoCode", promoCode.first)
        })
    }

    private fun trackPromoCodeRejected() {
        val analytics = dependencies[IngoAnalytics::class] as IngoAnalytics
        analytics.track("PromoCodeRejected", baseAnalyticsProperties(transactionReferenceNumber).apply {
            put("ScreenName", "ConfirmTransactionDetails")
            // Reports the last code passed to applyPromoCode, since the rejected code was never
            // stored in promoCodeResult.
            put("PromoCode", promoCodeString)
        })
    }
}
