/*
 * Builds a Compose screen that shows the details of one transaction taken from a
 * TransactionValidationErrorResponse. From top to bottom it shows an image, an alert icon, a title
 * and an optional message, then label/value rows for reference number, date, name and amount, then
 * a button and a response header. Colours come from getColorTheme() as strings and are turned into
 * colours with Color.parseColor at each place they are used. The drawing is done by helpers
 * reached through this instance (showCard, showImage, iconPainter, renderCaption,
 * showLabeledButton, showResponseHeader). The constructor callbacks are only invoked from the top
 * bar and the button.
 */
package com.renvilio.sdk.android.ux.viewprovider

import android.graphics.Color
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.renvilio.sdk.kotlin.common.core.http.response.TransactionValidationErrorResponse
import formatting.AmountFormatter
import logging.LoggerProvider
import res.Drawables
import res.Strings
import theme.AppTypography

/**
 * The response supplies every value shown in the body. navigationClicked goes to the top-bar card
 * and navigateToVoidCheckUpload goes to the bottom button. imageBytes is kept as a MutableState,
 * and the state object itself, not its current value, is handed to showImage.
 */
class TransactionInProgressScreen(
    private val transactionInProgressResponse: TransactionValidationErrorResponse,
    private val navigateToVoidCheckUpload: () -> Unit,
    private val navigationClicked: () -> Unit,
    private val imageBytes: MutableState<ByteArray?>
) : AccountViewProvider() {

    /**
     * Must run inside a composition because it calls stringResource, painterResource and
     * rememberScrollState. It can run again on every recomposition, so each step here, logging
     * included, repeats each time.
     */
    @Composable
    fun Content() {
        // Concatenation writes the response's toString() into the log each time Content
        // recomposes.
        LoggerProvider.getLogger().log("Transaction Details " + this.transactionInProgressResponse)
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a
        // malformed theme colour fails the whole screen. The top bar reads and parses
        // backgroundColor again on its own rather than reusing this value.
        val nonNullableBackgroundColor = getColorTheme().backgroundColor
        // Scaffold passes its inner padding to the content lambda. The Box applies that padding so
        // the body starts below the top bar.
        Scaffold(
            containerColor = ComposeColor(Color.parseColor(nonNullableBackgroundColor)),
            topBar = {
                val str = stringResource(Strings.screenTitle)
                showCard(
                    str,
                    navigationClicked,
                    Drawables.navigationIcon,
                    backgroundColor = ComposeColor(Color.parseColor(getColorTheme().backgroundColor)),
                    showDivider = false,
                    showActions = false
                )
            },
            content = { padding ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                ) {
                    // The outer column scrolls vertically and centres its children horizontally.
                    // The detail block, button and header are all its children.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The 12dp start/end padding applies only to the detail block. The button
                        // and response header below sit outside it.
                        Column(
                            modifier = Modifier
                                .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 0.dp)
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                // Receives the MutableState itself, so the image drawn depends on
                                // whatever showImage reads from it.
                                this@TransactionInProgressScreen.showImage(this@TransactionInProgressScreen.imageBytes)
                            }
                            Spacer(modifier = Modifier.fillMaxWidth().height(12.dp))
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                // The tint is the theme's alertColor parsed to an ARGB Int. The 55
                                // is passed through to iconPainter as given.
                                this@TransactionInProgressScreen.iconPainter(
                                    painterResource(Drawables.alertIcon),
                                    stringResource(Strings.alertIconDescription),
                                    55,
                                    Color.parseColor(this@TransactionInProgressScreen.getColorTheme().alertColor)
                                )
                            }
                            Spacer(modifier = Modifier.fillMaxWidth().height(12.dp))
                            // The title is the theme headline with its font size scaled by 0.95f;
                            // for example, a 20sp headline becomes 19sp. All other headline style
                            // properties are copied unchanged.
                            val title = this@TransactionInProgressScreen.transactionInProgressResponse.title
                            val titleStyle = AppTypography.current().headline.copy(
                                fontSize = AppTypography.current().headline.fontSize * 0.95f
                            )
                            this@TransactionInProgressScreen.renderCaption(
                                modifier = Modifier.fillMaxWidth(),
                                text = title,
                                style = titleStyle,
                                textAlign = TextAlign.Center,
                                fontWeight = FontWeight.Bold
                            )
                            // isBlank is true for an empty string or one made only of whitespace,
                            // so in those cases no message caption is drawn and the next spacer
                            // follows the title directly.
                            if (!this@TransactionInProgressScreen.transactionInProgressResponse.message.isBlank()) {
                                this@TransactionInProgressScreen.renderCaption(
                                    modifier = Modifier.fillMaxWidth(),
                                    text = this@TransactionInProgressScreen.transactionInProgressResponse.message,
                                    textAlign = TextAlign.Center
                                )
                            }
                            Spacer(modifier = Modifier.fillMaxWidth().height(12.dp))
                            // In each label/value row both captions take weight 1f, so the label
                            // (start, bold) and the value (end) split the row width equally. The
                            // reference value is cut at the last dash. For "AB-12-345",
                            // lastIndexOf gives 5, the substring is "-345", and replace removes
                            // the leading dash to leave "345". With no dash, lastIndexOf returns
                            // -1, coerceAtLeast turns it into 0 and the whole string is shown.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                            ) {
                                this@TransactionInProgressScreen.renderCaption(
                                    modifier = Modifier.weight(1.0f),
                                    text = stringResource(Strings.referenceNumberLabel),
                                    textAlign = TextAlign.Start,
                                    fontWeight = FontWeight.Bold
                                )
                                // Only the part after the last dash is shown
                                this@TransactionInProgressScreen.renderCaption(
                                    modifier = Modifier.weight(1.0f),
                                    text = this@TransactionInProgressScreen.transactionInProgressResponse.transaction.referenceNumber
                                        .substring(this@TransactionInProgressScreen.transactionInProgressResponse.transaction.referenceNumber.lastIndexOf("-").coerceAtLeast(0))
                                        .replace("-", ""),
                                    textAlign = TextAlign.End
                                )
                            }
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                            ) {
                                this@TransactionInProgressScreen.renderCaption(
                                    modifier = Modifier.weight(1.0f),
                                    text = stringResource(Strings.dateLabel),
                                    textAlign = TextAlign.Start,
                                    fontWeight = FontWeight.Bold
                                )
                                // If parseDate yields null, the elvis operator shows the raw date
                                // string unchanged. Otherwise the parsed date is reformatted with
                                // the "MM/dd/yyyy" pattern.
                                val dateText = this@TransactionInProgressScreen.transactionInProgressResponse.transaction.date
                                this@TransactionInProgressScreen.renderCaption(
                                    modifier = Modifier.weight(1.0f),
                                    text = DateAndListUtils.parseDate(dateText)
                                        ?.let { DateAndListUtils.formatDate(it, "MM/dd/yyyy") } ?: dateText,
                                    textAlign = TextAlign.End
                                )
                            }
                            // The name is shown exactly as it arrives in the response, with no
                            // formatting or fallback.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                            ) {
                                this@TransactionInProgressScreen.renderCaption(
                                    modifier = Modifier.weight(1.0f),
                                    text = stringResource(Strings.nameLabel),
                                    textAlign = TextAlign.Start,
                                    fontWeight = FontWeight.Bold
                                )
                                this@TransactionInProgressScreen.renderCaption(
                                    modifier = Modifier.weight(1.0f),
                                    text = this@TransactionInProgressScreen.transactionInProgressResponse.transaction.name,
                                    textAlign = TextAlign.End
                                )
                            }
                            // A 5dp gap, then a 1dp line filled with the theme's secondaryColor,
                            // then another 5dp gap separate the identifying rows from the amount
                            // row.
                            Spacer(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(5.dp)
                            )
                            // Divider line
                            Spacer(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(1.dp)
                                    .background(ComposeColor(Color.parseColor(this@TransactionInProgressScreen.getColorTheme().secondaryColor)))
                                    .padding(start = 8.dp, top = 10.dp, end = 8.dp, bottom = 10.dp)
                            )
                            Spacer(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(5.dp)
                            )
                            // The amount row uses the same two-caption layout as the rows above
                            // it.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                            ) {
                                this@TransactionInProgressScreen.renderCaption(
                                    modifier = Modifier.weight(1.0f),
                                    text = stringResource(Strings.amountLabel),
                                    textAlign = TextAlign.Start,
                                    fontWeight = FontWeight.Bold
                                )
                                // The amount is converted to its string form before it reaches
                                // AmountFormatter, and format() supplies the text shown at the end
                                // of the row.
                                this@TransactionInProgressScreen.renderCaption(
                                    modifier = Modifier.weight(1.0f),
                                    text = AmountFormatter(this@TransactionInProgressScreen.transactionInProgressResponse.transaction.amount.toString()).format(),
                                    textAlign = TextAlign.End
                                )
                            }
                        }
                        Spacer(modifier = Modifier.weight(1.0f))
                        // The button is always enabled. A tap runs navigateToVoidCheckUpload and
                        // nothing else on this screen.
                        showLabeledButton(stringResource(Strings.voidCheckUploadButton), navigateToVoidCheckUpload, enabled = true)
                        Spacer(modifier = Modifier.height(16.dp))
                        // The response header is the last element, placed after the button with
                        // 16dp of space above and below.
                        showResponseHeader()
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }
        )
    }

}
