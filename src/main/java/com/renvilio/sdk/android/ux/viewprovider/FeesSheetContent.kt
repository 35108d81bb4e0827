/*
 * Builds the fee breakdown shown inside a sheet from the fees configuration held in the registered
 * IngoUxState: a headline, three label-and-amount rows for the minimum-in-minutes fee, the check
 * fee and the second check fee, then a footnote. The state is looked up each time renderFees
 * composes. Every text is drawn through the shared SheetViewProvider's renderCaption, with styles
 * from TextStyles. The time fee is formatted with AmountFormatter, and the two check fees with the
 * provider's formatFee. The invoke operator lets the sheet run the renderer with its own
 * ColumnScope as receiver.
 */
package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.renvilio.sdk.kotlin.common.features.configuration.model.FeesConfigurations
import formatting.AmountFormatter
import theme.TextStyles
import registry.IngoUxState
import registry.ServiceRegistry

/**
 * The fees sheet's content, drawn in the sheet's ColumnScope.
 */
internal class FeesSheetContent(
    private val viewProvider: SheetViewProvider,
) {
    @Composable
    private fun ColumnScope.renderFees() {
        // The cast throws if nothing, or something other than an IngoUxState, is stored under that
        // key, so the state must be registered before the sheet is drawn.
        val ingoUxState = ServiceRegistry.services()[IngoUxState::class] as IngoUxState
        // With no configuration, fees is null: every title and description below falls back to an
        // empty string, descriptions are skipped, and the time fee amount is blank.
        val fees: FeesConfigurations? = ingoUxState.configuration?.feesConfigurations
        Box(modifier = Modifier.fillMaxWidth()) {
            // Scrolls vertically when the content is taller than the sheet allows. Padding is 16dp
            // on each side, 8dp at the bottom and none at the top.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 8.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    viewProvider.renderCaption(
                        modifier = Modifier.fillMaxWidth(),
                        title = fees?.title.orEmpty(),
                        textStyle = TextStyles.current().headline,
                        textAlign = TextAlign.Left,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // Each fee row splits its width evenly, because the label column and the amount
                // both take weight 1 around an 8dp spacer. For example, a 360dp-wide sheet leaves
                // 328dp inside the padding, which gives 160dp to each side.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        viewProvider.renderCaption(
                            title = fees?.minimumInMinutesFee?.title.orEmpty(),
                            fontWeight = FontWeight.Bold,
                        )
                        // Blank descriptions, including whitespace-only ones, draw nothing, so a
                        // row without a description holds only its bold title.
                        val timeFeeDescription = fees?.minimumInMinutesFee?.description.orEmpty()
                        if (timeFeeDescription.isNotBlank()) {
                            viewProvider.renderCaption(
                                title = timeFeeDescription,
                                textStyle = TextStyles.current().body,
                            )
                        }
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    // The fee is turned into a string with toString and then formatted by
                    // AmountFormatter; for example, a fee of 2.5 reaches the formatter as "2.5". A
                    // missing fee shows empty text instead of going through formatFee as the check
                    // rows do.
                    viewProvider.renderCaption(
                        modifier = Modifier.weight(1f),
                        title = fees?.minimumInMinutesFee?.fee?.let { AmountFormatter(it.toString()).format() }.orEmpty(),
                        textAlign = TextAlign.Right,
                        fontWeight = FontWeight.Bold,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        viewProvider.renderCaption(
                            title = fees?.checkFee?.title.orEmpty(),
                            fontWeight = FontWeight.Bold,
                        )
                        val describe = fees?.checkFee?.description.orEmpty()
                        if (describe.isNotBlank()) {
                            viewProvider.renderCaption(
                                title = describe,
                                textStyle = TextStyles.current().body,
                            )
                        }
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    // Unlike the time-fee row, the check fee always goes through formatFee, so the
                    // provider decides what a missing fee shows.
                    viewProvider.renderCaption(
                        modifier = Modifier.weight(1f),
                        // -1.0 stands for a missing fee
                        title = viewProvider.formatFee(fees?.checkFee?.fee ?: -1.0),
                        textAlign = TextAlign.Right,
                        fontWeight = FontWeight.Bold,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // Second check fee row, built the same way as the check-fee row, including the
                // value handed to formatFee when the fee is absent.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Column(
                        modifier = Modifier
                            .weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        viewProvider.renderCaption(
                            title = fees?.secondCheckFee?.title.orEmpty(),
                            fontWeight = FontWeight.Bold,
                        )
                        val describe = fees?.secondCheckFee?.description.orEmpty()
                        if (describe.isNotBlank()) {
                            viewProvider.renderCaption(
                                title = describe,
                                textStyle = TextStyles.current().body,
                            )
                        }
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    viewProvider.renderCaption(
                        modifier = Modifier
                            .weight(1f),
                        title = viewProvider.formatFee(fees?.secondCheckFee?.fee ?: -1.0),
                        textAlign = TextAlign.Right,
                        fontWeight = FontWeight.Bold,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // The footnote caption is drawn even when the footnote is absent, with an empty
                // title in that case, and a final 8dp spacer follows it.
                viewProvider.renderCaption(
                    title = fees?.footnote.orEmpty(),
                    textStyle = TextStyles.current().body,
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }

    @Composable
    operator fun invoke(
        p1: ColumnScope,
    ) {
        // Binds the sheet's ColumnScope as receiver for renderFees.
        val columnScope: ColumnScope = p1
        columnScope.renderFees()
    }
}
