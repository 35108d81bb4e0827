/*
 * Draws a transaction history screen in Compose: a themed scaffold holding a title card, a list
 * grouped by date with sticky headers, a divider and a footer with the response header. The caller
 * owns both MutableState holders. initializingList shows a placeholder overlay and holds back the
 * empty message. mutableListState maps each date header to its rows. Taps on a transaction row and
 * reaching the bottom of the list go back through the callbacks, so navigation and paging stay
 * with the caller. ListContent reads the outer screen's state and draws through the
 * AccountViewProvider members of the screen it is given.
 */
package com.renvilio.sdk.android.ux.viewprovider

import logging.Logger
import theme.TextStyles
import theme.ThemeWrapper
import registry.ServiceRegistry
import formatting.AmountFormatter
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.renvilio.sdk.kotlin.common.features.history.model.TransactionDetails

class TransactionListScreen(
    val initializingList: MutableState<Boolean>,
    val mutableListState: MutableState<Map<DateHeaderItem, List<NoInstanceHolder>>>,
    val onNavigationClick: () -> Unit,
    val onTransactionCellClicked: (TransactionDetails) -> Unit,
    val onListScrolledToEnd: () -> Unit
) : AccountViewProvider() {

    @Composable
    fun renderContent() {
        // The registry must hold an AppCompatDelegate under its class key, otherwise the cast
        // throws before anything is drawn.
        ThemeWrapper(ServiceRegistry.services()[AppCompatDelegate::class] as AppCompatDelegate) {
            // Reading mutableListState.value inside composition subscribes this scope, so each new
            // map from the caller recomposes the screen and logs again.
            Logger.debug(ServiceRegistry.logger(), "RECOMPOSE $mutableListState")
            Logger.debug(ServiceRegistry.logger(), "RECOMPOSE ${mutableListState.value}")
            androidx.compose.material3.Scaffold(
                topBar = {},
                containerColor = androidx.compose.ui.graphics.Color(android.graphics.Color.parseColor(colorTheme().backgroundColor))
            ) { innerPadding ->
                ListContent(screen = this@TransactionListScreen).renderLayout(innerPadding)
            }
        }
    }

    private inner class ListContent(private val screen: TransactionListScreen) {
        @Composable
        fun renderLayout(innerPadding: PaddingValues) {
            Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top
                ) {
                    screen.showCard(
                        title = stringResource(Strings.transactionsTitle),
                        onNavigationClick = onNavigationClick,
                        requiresNavButton = false,
                        showActionButton = false
                    )
                    // The list state is remembered before the empty-or-list branch, so the same
                    // state object, and with it the scroll position, survives switching between
                    // the two branches.
                    val scrollContext = rememberLazyListState()

                    // The empty message appears only after loading ends. While loading with an
                    // empty map, the list branch runs instead and the placeholder overlay covers
                    // it.
                    if (!initializingList.value && mutableListState.value.isEmpty()) {
                        Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.Center
                        ) {
                            screen.renderInlineText(
                                text = "No Activity",
                                modifier = Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Center
                            )
                        }
                    } else {
                        // weight(1f) gives the list all leftover height, which pins the divider
                        // and footer below it to the bottom of the column.
                        LazyColumn(
                            modifier = Modifier.weight(1f),
                            state = scrollContext
                        ) {
                            populateList(this)
                        }
                        // Asks for the next page once the list is scrolled to its end
                        if (DateAndListUtils.isBottomVisible(scrollContext).value) {
                            // This runs during composition, so the callback fires again on every
                            // recomposition while the bottom stays visible, and it has to tolerate
                            // repeated calls.
                            Logger.debug(ServiceRegistry.logger(), "scrollContext isBottom true")
                            onListScrolledToEnd.invoke()
                        } else {
                            Logger.debug(ServiceRegistry.logger(), "scrollContext isBottom false")
                        }
                    }

                    screen.drawDivider()

                    Box(modifier = Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 16.dp)) {
                        AccountViewProvider().showResponseHeader()
                    }
                }
                // The placeholder is drawn after the Column inside a centered Box, so it sits
                // centered on top of the content.
                if (initializingList.value) {
                    screen.placeholder()
                }
            }
        }

        @OptIn(ExperimentalFoundationApi::class)
        private fun populateList(context: LazyListScope) {
            // Groups appear in the map's iteration order, which for a LinkedHashMap is insertion
            // order, so the caller decides how the date groups are ordered. Each entry emits one
            // sticky header followed by its rows.
            for ((stickyHeader, items) in mutableListState.value) {
                context.stickyHeader {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(android.graphics.Color.parseColor(screen.colorTheme().secondaryBackgroundColor)))
                            .padding(horizontal = 16.dp)
                    ) {
                        AccountViewProvider().renderInlineText(
                            text = stickyHeader.displayHeader,
                            modifier = Modifier.padding(vertical = 8.dp),
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                // Rows are addressed by index with no keys, so Compose tracks each one by its
                // position within its group.
                context.items(items.size) { index ->
                    val item = items[index]
                    // Only TransactionDetailsProvider rows are tappable and show details. Any
                    // other NoInstanceHolder renders as a centered placeholder row.
                    if (item is TransactionDetailsProvider) {
                        Row(
                            modifier = Modifier
                                .clickable { onTransactionCellClicked(item.transactionDetails) },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The weights 0.15 and 0.85 split the row width between the icon
                            // column and the text column.
                            Column(
                                modifier = Modifier
                                    .weight(0.15f)
                                    .padding(horizontal = 16.dp, vertical = 4.dp),
                                verticalArrangement = Arrangement.Center
                            ) {
                                // When no icon resource exists for the status, nothing is drawn,
                                // but the column still takes its 15 percent of the width so the
                                // text stays aligned.
                                getStatusIconRes(item.transactionDetails)?.let {
                                    screen.iconPainter(
                                        painter = painterResource(it),
                                        contentDescription = stringResource(Strings.statusIconDescription),
                                        size = 35,
                                        tintColor = screen.getStatusColor(item.transactionDetails)
                                    )
                                }
                            }
                            Column(
                                modifier = Modifier
                                    .weight(0.85f)
                                    .padding(horizontal = 16.dp, vertical = 8.dp)
                            ) {
                                AccountViewProvider().renderInlineText(
                                    text = item.transactionDetails.title,
                                    fontWeight = FontWeight.Bold
                                )
                                // The amount is converted to a string before AmountFormatter
                                // formats it, and the result is appended to the localized label.
                                AccountViewProvider().renderInlineText(
                                    text = stringResource(Strings.amountLabel) + AmountFormatter(item.transactionDetails.summary.amount.toString()).format(),
                                    textStyle = TextStyles.current().secondary
                                )
                                val dateLabel = stringResource(Strings.dateLabel)
                                // The date is parsed and then re-rendered with the MM/dd/yy
                                // pattern. If parsing returns null, the label is shown followed by
                                // an empty string.
                                val dateStr = DateAndListUtils.parseDate(item.transactionDetails.summary.date)
                                    ?.let { DateAndListUtils.formatDate(it, "MM/dd/yy") } ?: ""
                                val dateString = dateLabel + dateStr
                                AccountViewProvider().renderInlineText(
                                    text = dateString,
                                    textStyle = TextStyles.current().secondary
                                )
                            }
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(end = 16.dp),
                            horizontalArrangement = Arrangement.End
                        ) {
                            // At 0.85 of the width and pushed to the end, the divider runs under
                            // the text column and leaves the icon column clear. It stops 16 dp
                            // short of the right edge because of the row's end padding.
                            screen.drawDivider(alpha = 0.85f)
                        }
                    } else {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(8.dp),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The placeholder comes from a fresh AccountViewProvider, not from
                            // screen, so it uses that instance's own theme lookup.
                            AccountViewProvider().placeholder()
                        }
                    }
                }
            }
        }
    }

    // One dp high line covering the given fraction of the width, colored from the receiver's theme
    @Composable
    private fun TransactionListScreen.drawDivider(alpha: Float = 1f) {
        // The fraction given as alpha sets the line's width, not its opacity. For example, 0.85f
        // draws the line across 85 percent of the available width.
        Spacer(
            modifier = Modifier
                .fillMaxWidth(alpha)
                .height(1.dp)
                .background(Color(android.graphics.Color.parseColor(colorTheme().secondaryBackgroundColor)))
        )
    }
}
