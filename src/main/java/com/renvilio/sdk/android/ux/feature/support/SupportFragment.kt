/*
 * Runs the SDK's support menu as a small set of screens inside one fragment, with page state
 * picking which screen draws on each composition. History is fetched ten transactions at a time.
 * Every page that arrives is appended to one list, which is regrouped by day into the rows the
 * list screen shows. A failure screen, whenever failureState is set, takes the place of every
 * page. Its retry asks for the same next page again.
 */
package com.renvilio.sdk.android.ux.feature.support

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import app.history.viewmodel.TransactionHistoryViewModel
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.android.ux.viewprovider.ContactOptionsScreen
import com.renvilio.sdk.android.ux.viewprovider.DateHeaderItem
import com.renvilio.sdk.android.ux.viewprovider.FailureView
import com.renvilio.sdk.android.ux.viewprovider.NoInstanceHolder
import com.renvilio.sdk.android.ux.viewprovider.SupportScreen
import com.renvilio.sdk.android.ux.viewprovider.TransactionDetailsProvider
import com.renvilio.sdk.android.ux.viewprovider.TransactionDetailsScreen
import com.renvilio.sdk.android.ux.viewprovider.TransactionListScreen
import com.renvilio.sdk.android.ux.viewprovider.formatDate
import com.renvilio.sdk.android.ux.viewprovider.parseDate
import com.renvilio.sdk.kotlin.common.features.history.model.TransactionDetails
import lifecycle.observe
import registry.IngoUxState
import registry.ServiceRegistry
import java.util.Date

/**
 * The menu that the capture and confirm-details screens open: support, its contact options, the
 * transaction history page by page and a transaction's details, each a screen of this fragment.
 */
internal class SupportFragment : SdkComposeFragment() {
    override val screenName = "Support"

    /**
     * The fragment shows a page without a navigation destination of its own, so going back between
     * pages only changes this value.
     */
    private enum class Page { Support, ContactOptions, History, Details }

    private val page = mutableStateOf(Page.Support)
    private val history = TransactionHistoryViewModel()
    private val loading = mutableStateOf(false)
    /**
     * Holds every transaction loaded so far, across all pages, in arrival order; it only grows.
     */
    private val transactions = mutableListOf<TransactionDetails>()
    private val rows = mutableStateOf<Map<DateHeaderItem, List<NoInstanceHolder>>>(emptyMap())
    /**
     * Starts at Int.MAX_VALUE so the first nextPage passes its guard before any total is known.
     * Each response replaces it with the server's total.
     */
    private var totalCount = Int.MAX_VALUE
    /**
     * Set by the list's click just before the page turns to Details, so it is non-null whenever
     * the details screen draws.
     */
    private var opened: TransactionDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observe(history.responseLiveData) { response ->
            loading.value = false
            // The rows are rebuilt from the whole list, not just the new page. A transaction whose
            // date does not parse is filed under the current day.
            transactions += response!!.transactions
            totalCount = response.pageInfo.totalCount
            // One date header for each day, the transactions of that day under it.
            rows.value = transactions.groupBy { (it.checkDetails.date.parseDate() ?: Date()).formatDate("MMMM d, yyyy") }
                .map { (day, details) -> DateHeaderItem(day, details.first().checkDetails.date.parseDate() ?: Date()) to details.map { TransactionDetailsProvider(it) } }
                .toMap()
        }
        // Clearing loading first matters: otherwise the retry's nextPage would return at its
        // in-flight guard.
        observe(history.failure) {
            loading.value = false
            handleUnplannedExceptionWithRetry({ nextPage() }, {}, "TRANSACTION_HISTORY", exitSdk = false)
        }
    }

    /** Asks for the next page, unless one is on its way or all are here. */
    private fun nextPage() {
        // For example, with 20 of 23 loaded it goes on; with 23 of 23 it stops. Opening History
        // again only fetches when more remain.
        if (loading.value || transactions.size >= totalCount) return
        loading.value = true
        // Page numbers start at one: 0 loaded asks for page 1, 10 for page 2, 20 for page 3.
        history.fetchTransactionHistory(PAGE_SIZE, transactions.size / PAGE_SIZE + 1, "")
    }

    /**
     * Hands the URI to another app with the given intent action. It serves both the e-mail
     * (ACTION_SENDTO) and phone (ACTION_DIAL) options.
     */
    private fun dial(uri: String, action: String) = startActivity(Intent(action, Uri.parse(uri)))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setContent {
                // The contact channels are read from the registered IngoUxState on each
                // composition and may be null.
                val channels = (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).configuration()?.channels
                when {
                    failureState.value != null -> FailureView(failureState, primaryActionState, retryActionState, true).renderContent()
                    page.value == Page.Support -> SupportScreen(
                        backClicked = { trackNavigationPressed(); findNavController().popBackStack() },
                        historyClicked = { page.value = Page.History; nextPage() },
                        termsAndConditionsClicked = {},
                        privacyPolicyClicked = {},
                        customerServiceClicked = { trackCustomerSupportPressed(); page.value = Page.ContactOptions },
                    ).content()
                    page.value == Page.ContactOptions -> ContactOptionsScreen({},
                        { dial("mailto:${channels?.email?.address}", Intent.ACTION_SENDTO) },
                        { dial("tel:${channels?.phone?.number}", Intent.ACTION_DIAL) },
                        { page.value = Page.Support }).Content()
                    // Back from the list returns to Support. Reaching the list's end calls
                    // nextPage, which the guard turns into a no-op while loading or once complete.
                    page.value == Page.History -> TransactionListScreen(loading, rows, { page.value = Page.Support },
                        { opened = it; page.value = Page.Details }, { nextPage() }).renderContent()
                    else -> TransactionDetailsScreen(opened!!, { page.value = Page.ContactOptions },
                        { page.value = Page.History }, mutableStateOf(null)).Content()
                }
            }
        }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
