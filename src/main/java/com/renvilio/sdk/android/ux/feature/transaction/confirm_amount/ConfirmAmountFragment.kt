package com.renvilio.sdk.android.ux.feature.transaction.confirm_amount

import M9.OptionC
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.confirmamount.ConfirmAmountViewModel
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.android.ux.viewprovider.PaymentAmountScreen
import com.renvilio.sdk.android.ux.viewprovider.ProviderView
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountResponse
import lifecycle.observe
import registry.ServiceRegistry
import timing.Timing
import ux.R

/**
 * The amount that the capture screen read from the check: the customer confirms it, then chooses
 * when the funds arrive (standard or instant, with its fee) and goes on to confirm the details.
 * The first commit holds no screen to key another amount ("Other amount", or an amount not read).
 */
internal class ConfirmAmountFragment : SdkComposeFragment() {
    override val screenName = "ConfirmAmount"

    private val viewModel = ConfirmAmountViewModel()
    private val progress = mutableStateOf(false)
    private val confirmed = mutableStateOf<ConfirmAmountResponse?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observe(viewModel.confirmAmountResult) {
            progress.value = false
            confirmed.value = it
        }
        observe(viewModel.failure) {
            progress.value = false
            handleUnplannedExceptionWithRetry({ confirm() }, {}, "CONFIRM_AMOUNT", exitSdk = false,
                transactionReferenceNumber = transactionReferenceNumber)
        }
    }

    private fun confirm() {
        progress.value = true
        viewModel.confirmAmount(ocrResponseValue, transactionReferenceNumber)
    }

    /** On to confirming the details, with the promo code that the confirm-details screen handed back. */
    private fun next(response: ConfirmAmountResponse, timing: Timing) {
        val handedBack = findNavController().currentBackStackEntry?.savedStateHandle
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
                if (response == null) PaymentAmountScreen(progress, ocrResponseValue, { confirm() }, {}, {
                    trackNavigationPressed()
                    customerExitSdk("CONFIRM_AMOUNT", transactionReferenceNumber)
                }, failureState, primaryActionState, retryActionState).renderContent()
                else ProviderView(mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), response, {
                    // The instant option is the one with a fee; the other is standard funds.
                    next(response, if (it == OptionC) Timing.CreditCard else Timing.CheckImage)
                }, {
                    trackNavigationPressed()
                    confirmed.value = null
                }, {}).Content()
            }
        }
}
