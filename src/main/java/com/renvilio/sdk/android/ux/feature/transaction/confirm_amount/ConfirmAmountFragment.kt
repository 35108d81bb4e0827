/*
 * Confirms the check amount with the server, from either the amount read off the check or one the
 * customer keys in cents. A confirmed response switches the same view to the funds-timing choice.
 * Picking an option navigates to confirm-details with the timing, the response as JSON and any
 * promo code saved on this back-stack entry. The progress state gates buttons between confirm and
 * its result or failure. A failure's retry repeats confirm with whichever amount is current.
 */
package com.renvilio.sdk.android.ux.feature.transaction.confirm_amount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.confirmamount.ConfirmAmountViewModel
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.android.ux.viewprovider.AccountViewProvider
import com.renvilio.sdk.android.ux.viewprovider.FailureView
import com.renvilio.sdk.android.ux.viewprovider.OptionC
import com.renvilio.sdk.android.ux.viewprovider.PaymentAmountScreen
import com.renvilio.sdk.android.ux.viewprovider.ProviderView
import com.renvilio.sdk.android.ux.viewprovider.renderTextField
import formatting.AmountFormatter
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountResponse
import lifecycle.observe
import registry.ServiceRegistry
import resources.Strings
import timing.Timing
import ux.R

/**
 * The amount that the capture screen read from the check: the customer confirms it, or keys another
 * ("Other amount", and at once when no amount was read), then chooses when the funds arrive
 * (standard or instant, with its fee) and goes on to confirm the details.
 */
internal class ConfirmAmountFragment : SdkComposeFragment() {
    override val screenName = "ConfirmAmount"

    private val viewModel = ConfirmAmountViewModel()
    private val progress = mutableStateOf(false)
    private val confirmed = mutableStateOf<ConfirmAmountResponse?>(null)
    /** Whether the customer keys the amount, and the amount keyed, in cents. */
    private val keying by lazy { mutableStateOf(ocrResponseValue < 0) }
    /**
     * Holds only digits, at most nine, as set by the field's change filter below.
     */
    private val keyed = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null result recomposes the view into ProviderView, the timing choice.
        observe(viewModel.confirmAmountResult) {
            progress.value = false
            confirmed.value = it
        }
        // The retry calls confirm again, so it resends the keyed or read amount as it stands at
        // that moment.
        observe(viewModel.failure) {
            progress.value = false
            handleUnplannedExceptionWithRetry({ confirm() }, {}, "CONFIRM_AMOUNT", exitSdk = false,
                transactionReferenceNumber = transactionReferenceNumber)
        }
    }

    private fun confirm() {
        progress.value = true
        // For example, a keyed "12345" is sent as 12345 cents. The button is enabled only once
        // something is keyed, so the field is not empty here.
        viewModel.confirmAmount(if (keying.value) keyed.value.toLong() else ocrResponseValue, transactionReferenceNumber)
    }

    private fun exit() {
        trackNavigationPressed()
        customerExitSdk("CONFIRM_AMOUNT", transactionReferenceNumber)
    }

    /** On to confirming the details, with the promo code that the confirm-details screen handed back. */
    private fun next(response: ConfirmAmountResponse, timing: Timing) {
        // This is this fragment's own entry. The promo values are present only if confirm-details
        // wrote them there before returning, otherwise nulls are passed on.
        val handedBack = findNavController().currentBackStackEntry?.savedStateHandle
        // The response travels as a JSON string encoded with the registry's serializer, and
        // confirm-details decodes it under the same key.
        findNavController().navigate(R.id.confirmDetailsFragment, bundleOf(
            "KEY_TRANSACTION_ID" to transactionReferenceNumber,
            "SELECTED_TIMING" to timing.timingValue,
            "KEY_CONFIRM_AMOUNT_RESPONSE" to ServiceRegistry.json().encodeToString(ConfirmAmountResponse.serializer(), response),
            "KEY_PROMO_CODE_STRING" to handedBack?.get<String>("KEY_PROMO_CODE_STRING"),
            "KEY_PROMO_CODE_RESPONSE" to handedBack?.get<String>("KEY_PROMO_CODE_RESPONSE")))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setContent {
                val response = confirmed.value
                // The failure view is drawn here only in keying mode; the read-amount screen
                // receives failureState and shows failures itself.
                if (response == null && keying.value && failureState.value != null)
                    FailureView(failureState, primaryActionState, retryActionState, true).renderContent()
                else if (response == null && keying.value) with(AccountViewProvider()) {
                    // The top bar's back exits the SDK when no amount was read. Otherwise it
                    // returns to the read amount by turning keying off.
                    Scaffold(topBar = {
                        showCard(title = stringResource(Strings.title), navigationClick = { if (ocrResponseValue < 0) exit() else keying.value = false })
                    }) { padding ->
                        Column(Modifier.padding(padding).padding(16.dp)) {
                            // The supporting text shows the keyed cents formatted by
                            // AmountFormatter. The canSubmit lambda always returns false, so the
                            // field never shows an error state.
                            renderTextField(stringResource(Strings.checkAmountLabel), keyed,
                                if (keyed.value.isEmpty()) "" else AmountFormatter(keyed.value).format(), !progress.value,
                                KeyboardOptions(keyboardType = KeyboardType.Number), KeyboardActions(), { _, _, _ -> false },
                                { keyed.value = it.filter(Char::isDigit).take(9) })
                            Spacer(Modifier.height(24.dp))
                            // The button stays disabled while a confirm is in flight, which also
                            // keeps a second request from starting.
                            showLabeledButton(text = stringResource(Strings.confirm), enabled = !progress.value && keyed.value.isNotEmpty(),
                                showProgress = progress.value, action = { confirm() })
                        }
                    }
                }
                else if (response == null) PaymentAmountScreen(progress, ocrResponseValue, { confirm() }, { keying.value = true },
                    { exit() }, failureState, primaryActionState, retryActionState).renderContent()
                else ProviderView(mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), response, {
                    // The instant option is the one with a fee; the other is standard funds.
                    next(response, if (it == OptionC) Timing.CreditCard else Timing.CheckImage)
                }, {
                    // Clearing the response returns to the amount screen, in keying or read mode
                    // as keying still stands.
                    trackNavigationPressed()
                    confirmed.value = null
                }, {}).Content()
            }
        }
}
