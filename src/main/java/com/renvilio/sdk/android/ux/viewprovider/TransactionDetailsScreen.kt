/*
 * Draws one transaction's details screen with Jetpack Compose. A top bar with a back action sits
 * above a scrolling column that shows the image, an optional status icon, the status text and
 * label/value rows. Reference number, date, funds timing and check amount rows always appear. Fee,
 * amount and destination rows depend on the transaction's state. Every value is read from the
 * TransactionDetails given at construction. Colours come from resolveColorTheme() on each
 * composition. The two callbacks are only handed on to the top bar and to the customer service
 * button.
 */
package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState as w0_2
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.renvilio.sdk.kotlin.common.features.history.model.TransactionDetails
import formatting.AmountFormatter
import logging.logInfo
import registry.ServiceRegistry
import resources.Dimens
import resources.Strings
import theme.appTypography

/**
 * Holds the inputs that Content() reads on every composition. imageBytes is a Compose MutableState
 * of nullable bytes, and the holder itself, not its current value, is passed to bytesImage, so
 * reading or watching the value is left to that call. The TransactionDetails is fixed for the life
 * of the instance, so showing another transaction needs a new instance.
 */
class TransactionDetailsScreen(
    private val details: TransactionDetails,
    private val navigateToCustomerService: () -> Unit,
    private val navigationClicked: () -> Unit,
    private val imageBytes: w0_2<ByteArray?>,
) : AccountViewProvider() {
    /**
     * Builds the layout as nested slots. The Scaffold holds a Box padded by the Scaffold's content
     * padding. Inside it, an outer Column fills the screen with 16dp of bottom padding. Within
     * that, an inner Column takes the remaining height and scrolls vertically, and it holds every
     * row. It is a composable, so it must be called from composition.
     */
    @Composable
    fun Content() {
        // The composable body can run again on each recomposition, so this line may log more than
        // once while the screen is shown. The message embeds the details object's toString().
        ServiceRegistry.application.logInfo("Transaction Details $details")
        // parseColor throws IllegalArgumentException on a colour string it cannot parse, so a
        // malformed theme backgroundColor stops composition here. The same parsed value fills the
        // Scaffold container, and it is also passed to the top bar as its foregroundColor.
        val backgroundColor =
            Color(android.graphics.Color.parseColor(resolveColorTheme().backgroundColor))

        Scaffold(
            topBar = {
                showCard(
                    title = stringResource(Strings.transactionDetailsTitle),
                    navigationClick = navigationClicked,
                    navigationIcon = Dimens.backIcon,
                    foregroundColor = Color(android.graphics.Color.parseColor(resolveColorTheme().backgroundColor)),
                    showDivider = false,
                    isTransparent = false,
                )
            },
            containerColor = backgroundColor
        ) {
            // padding(it) applies the Scaffold's content padding, which keeps the content clear of
            // the top bar slot.
            Box(modifier = Modifier.fillMaxSize().padding(it), contentAlignment = Alignment.TopStart) {

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // weight(1f) gives this column the height left over in the outer column.
                    // verticalScroll lets rows beyond that height scroll. rememberScrollState
                    // keeps the scroll position across recompositions.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(12.dp)
                            .verticalScroll(rememberScrollState())
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The image row is always emitted. Whether anything shows for null or
                            // missing bytes is up to bytesImage.
                            bytesImage(imageBytes)
                        }
                        // The spacer and the icon appear only when getStatusIconRes returns a
                        // non-null resource for these details. When it returns null, the status
                        // title follows the image directly after the next spacer. The icon is
                        // drawn at size 55 and tinted with getStatusColor for the same details.
                        getStatusIconRes(details)?.let { icon->
                            Spacer(modifier = Modifier.fillMaxWidth().height(12.dp))
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                iconPainter(
                                    painter = painterResource(icon),
                                    contentDescription = stringResource(Strings.statusIconDescription),
                                    size = 55,
                                    tint = getStatusColor(details)
                                )
                            }
                        }
                        Spacer(modifier = Modifier.fillMaxWidth().height(12.dp))
                        // The title style is the theme title shrunk to 95% of its font size. For
                        // example, a 20sp title becomes 19sp, with bold weight and centred text.
                        renderCaption(
                            modifier = Modifier.fillMaxWidth(),
                            text = details.transactionStatusTitle,
                            style = appTypography.title.copy(fontSize = appTypography.title.fontSize * 0.95f),
                            alignment = TextAlign.Center,
                            font = FontWeight.Bold
                        )
                        // isBlank() skips a description that is empty or only whitespace, such as
                        // "   ". In that case no caption is emitted at all, rather than an empty
                        // one.
                        if (!details.transactionStatusDescription.isBlank())
                            renderCaption(
                                modifier = Modifier.fillMaxWidth(),
                                text = details.transactionStatusDescription,
                                alignment = TextAlign.Center
                            )
                        Spacer(modifier = Modifier.fillMaxWidth().height(12.dp))
                        // In each label/value row, both captions get weight(1f), so the label and
                        // value each take half the row width. For the reference value, "AB-12-34"
                        // becomes "-12-34" after substring and then "1234" after the dashes are
                        // removed. With no dash, indexOf gives -1, which coerceAtLeast turns into
                        // 0, so "5678" is shown whole.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                        ) {
                            renderCaption(
                                modifier = Modifier.weight(1f),
                                text = stringResource(Strings.referenceNumberLabel),
                                alignment = TextAlign.Start,
                                font = FontWeight.Bold
                            )
                            // Only the part from the first dash on is shown, with the dashes removed
                            renderCaption(
                                modifier = Modifier.weight(1f),
                                text = details.transactionReferenceNumber.substring(
                                    details.transactionReferenceNumber.indexOf("-").coerceAtLeast(0),
                                    details.transactionReferenceNumber.length
                                )
                                    .replace("-", ""),
                                alignment = TextAlign.End
                            )
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                        ) {
                            renderCaption(
                                modifier = Modifier.weight(1f),
                                text = stringResource(Strings.dateLabel),
                                alignment = TextAlign.Start,
                                font = FontWeight.Bold
                            )
                            // parseDate's result is nullable. When it is null, the raw date string
                            // is shown unchanged. Otherwise it is reformatted with the pattern
                            // MM/dd/yyyy: zero-padded month and day, then a four-digit year.
                            val date = DateAndListUtils.parseDate(details.checkDetails.date)
                            renderCaption(
                                modifier = Modifier.weight(1f),
                                text = date?.let { DateAndListUtils.formatDate(date, "MM/dd/yyyy") }
                                    ?: details.checkDetails.date,
                                alignment = TextAlign.End
                            )
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                        ) {
                            renderCaption(
                                modifier = Modifier.weight(1f),
                                text = stringResource(Strings.fundsAvailabilityLabel),
                                alignment = TextAlign.Start,
                                font = FontWeight.Bold
                            )
                            // The funds timing text is shown exactly as it arrives in the details,
                            // with no formatting or fallback.
                            renderCaption(
                                modifier = Modifier.weight(1f),
                                text = details.fundsTimingDescription,
                                alignment = TextAlign.End
                            )
                        }
                        Spacer(modifier = Modifier.fillMaxWidth().height(5.dp))
                        // A 1dp-high full-width spacer filled with the theme's secondary
                        // background colour serves as a divider line. The 5dp spacers on either
                        // side give it vertical breathing room.
                        Spacer(
                            modifier = Modifier.fillMaxWidth().height(1.dp)
                                .background(
                                    Color(
                                        android.graphics.Color.parseColor(resolveColorTheme().secondaryBackgroundColor)
                                    )
                                )
                                .padding(start = 8.dp, top = 10.dp, end = 8.dp, bottom = 10.dp)
                        )
                        Spacer(modifier = Modifier.fillMaxWidth().height(5.dp))
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                        ) {
                            renderCaption(
                                modifier = Modifier.weight(1f),
                                text = stringResource(Strings.checkAmountLabel),
                                alignment = TextAlign.Start,
                                font = FontWeight.Bold
                            )
                            // The check amount is turned into a string with toString() before
                            // AmountFormatter formats it. The fee and destination amounts below go
                            // through the same conversion.
                            renderCaption(
                                modifier = Modifier.weight(1f),
                                text = AmountFormatter(details.checkDetails.amount.toString()).format(),
                                alignment = TextAlign.End
                            )
                        }
                        // This whole block requires at least one funding destination, and a
                        // transaction that is neither declined nor franking pending. Because the
                        // list is non-empty here, the first() calls inside cannot throw
                        // NoSuchElementException. Only the first destination is ever read.
                        if (details.fundingDestinations.isNotEmpty() && !details.isDeclined() && !details.isCheckFrankingPending()) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                            ) {
                                renderCaption(
                                    modifier = Modifier.weight(1f),
                                    text = stringResource(Strings.feeLabel),
                                    alignment = TextAlign.Start,
                                    font = FontWeight.Bold
                                )
                                // The value is the fee prefix string, a single space, then the
                                // check's fee formatted by AmountFormatter.
                                renderCaption(
                                    modifier = Modifier.weight(1f),
                                    text = stringResource(Strings.feePrefix) + " " +
                                        AmountFormatter(details.checkDetails.fee.toString()).format(),
                                    alignment = TextAlign.End
                                )
                            }
                            // This row appears only when the first destination's fee is strictly
                            // greater than zero. A fee of 0L hides it.
                            if (details.fundingDestinations.isNotEmpty() &&
                                details.fundingDestinations.first().fee > 0L &&
                                !details.isCheckFrankingPending()
                            ) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                                ) {
                                    renderCaption(
                                        modifier = Modifier.weight(1f),
                                        text = stringResource(Strings.destinationFeeLabel),
                                        alignment = TextAlign.Start,
                                        font = FontWeight.Bold
                                    )
                                    renderCaption(
                                        modifier = Modifier.weight(1f),
                                        text = stringResource(Strings.destinationFeePrefix) + " " +
                                            AmountFormatter(details.fundingDestinations.first().fee.toString()).format(),
                                        alignment = TextAlign.End
                                    )
                                }
                            }
                            // On top of the outer block's conditions, the amount row is also
                            // hidden when the load failed. Both sides use renderValueText in bold.
                            // The value is the first destination's amount, not the check amount.
                            if (!details.isDeclined() && !details.isCheckFrankingPending() && !details.isLoadFailed()) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                                ) {
                                    renderValueText(
                                        text = stringResource(Strings.amountLabel),
                                        modifier = Modifier.weight(1f),
                                        font = FontWeight.Bold,
                                        alignment = TextAlign.Start
                                    )
                                    renderValueText(
                                        text = AmountFormatter(details.fundingDestinations.first().amount.toString()).format(),
                                        modifier = Modifier.weight(1f),
                                        font = FontWeight.Bold,
                                        alignment = TextAlign.End
                                    )
                                }
                            }
                            // Inside the outer block, not-declined and not-franking-pending
                            // already hold. So this divider and the destination row appear
                            // whenever the block does, including after a failed load.
                            if (!details.isCheckFrankingPending() && !details.isDeclined()) {
                                Spacer(modifier = Modifier.fillMaxWidth().height(5.dp))
                                Spacer(
                                    modifier = Modifier.fillMaxWidth().height(1.dp)
                                        .background(
                                            Color(
                                                android.graphics.Color.parseColor(resolveColorTheme().secondaryBackgroundColor)
                                            )
                                        )
                                        .padding(start = 8.dp, top = 10.dp, end = 8.dp, bottom = 10.dp)
                                )
                                Spacer(modifier = Modifier.fillMaxWidth().height(5.dp))
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                                ) {
                                    // If isCompleted() is true, the completed-destination label is
                                    // used. Any other state, including a failed load, gets the
                                    // pending-destination label.
                                    renderCaption(
                                        modifier = Modifier.weight(1f),
                                        text = stringResource(
                                            if (details.isCompleted()) Strings.completedDestinationLabel
                                            else Strings.pendingDestinationLabel
                                        ),
                                        alignment = TextAlign.Start,
                                        font = FontWeight.Bold
                                    )
                                    renderCaption(
                                        modifier = Modifier.weight(1f),
                                        text = details.fundingDestinations.first().name,
                                        alignment = TextAlign.End
                                    )
                                }
                            }
                        }
                        // This weighted spacer and the items after it sit inside the scrolling
                        // column. The customer service button and the response header therefore
                        // scroll together with the detail rows.
                        Spacer(modifier = Modifier.weight(1f))
                        // The customer service button appears only for a failed load. It is given
                        // navigateToCustomerService as its click action, with isLabel set to true.
                        if (details.isLoadFailed())
                            actionButton(
                                title = stringResource(Strings.customerServiceLabel),
                                navigationClick = navigateToCustomerService,
                                isLabel = true
                            )
                        Spacer(modifier = Modifier.height(8.dp))
                        // The response header is emitted on every screen as the last item, 8dp
                        // below whatever precedes it.
                        showResponseHeader()
                    }
                }
            }
        }
    }
}
