/*
 * Fetches one history entry for this fragment's transaction as soon as the fragment is created,
 * and shows it with the details screen. Nothing draws until a response holds a transaction. A
 * failure screen replaces everything while failureState is set, and its retry fetches again. The
 * contact-options screen is a flag over the details, and its back clears the flag.
 */
package com.renvilio.sdk.android.ux.feature.transaction.in_review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import app.history.viewmodel.TransactionHistoryViewModel
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.android.ux.viewprovider.ContactOptionsScreen
import com.renvilio.sdk.android.ux.viewprovider.FailureView
import com.renvilio.sdk.android.ux.viewprovider.TransactionDetailsScreen
import com.renvilio.sdk.kotlin.common.features.history.model.TransactionDetails
import lifecycle.observe

/**
 * A transaction in review or still in progress keeps the customer from cashing another check:
 * its details are shown, as the history holds them, and leaving exits the SDK.
 */
internal class TransactionInReviewFragment : SdkComposeFragment() {
    override val screenName = "TransactionInReview"

    private val history = TransactionHistoryViewModel()
    /**
     * Stays null until a response arrives. An empty transaction list also leaves it null, and the
     * view then draws nothing.
     */
    private val details = mutableStateOf<TransactionDetails?>(null)
    private val contactOptions = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observe(history.responseLiveData) { details.value = it?.transactions?.firstOrNull() }
        observe(history.failure) {
            handleUnplannedExceptionWithRetry({ fetch() }, {}, "TRANSACTION_IN_REVIEW", transactionReferenceNumber = transactionReferenceNumber)
        }
        // The fetch starts in onCreate, so it runs once per fragment instance and not again when
        // the view is recreated.
        fetch()
    }

    /**
     * Asks for page one with a size of one, passing this transaction's reference number where the
     * support menu passes an empty string.
     */
    private fun fetch() = history.fetchTransactionHistory(1, 1, transactionReferenceNumber)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setContent {
                val shown = details.value
                when {
                    failureState.value != null -> FailureView(failureState, primaryActionState, retryActionState, true).renderContent()
                    // Only the back action is wired; the other two options do nothing here.
                    contactOptions.value -> ContactOptionsScreen({}, {}, {}, { contactOptions.value = false }).Content()
                    // Leaving from the details ends the SDK instead of popping back.
                    shown != null -> TransactionDetailsScreen(shown, { contactOptions.value = true }, {
                        trackNavigationPressed()
                        customerExitSdk("TRANSACTION_IN_REVIEW", transactionReferenceNumber)
                    }, mutableStateOf(null)).Content()
                }
            }
        }
}
