/*
 * Draws a Compose screen that shows an amount from a ConfirmAmountResponse and lets the user pick
 * one of two funds timing options, OptionB or OptionC, or neither. All helpers are local functions
 * inside Content, so they share one remembered selectedTiming state. The toggle helpers write that
 * state and report it through onFundsTimingChanged. On the next recomposition, the headline
 * amount, caption, card images, start and end labels and detail lines are all read again from the
 * selected option's fields. The Next button stays disabled until an option is chosen and then
 * passes the choice to nextClicked, while the top bar card calls navigationClicked.
 */
package com.renvilio.sdk.android.ux.viewprovider

import theme.TextStyles
import formatting.AmountFormatter
import android.graphics.Color
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountResponse
import java.util.regex.Pattern

/**
 * Provides the UI where users choose a funds timing option for the amount being confirmed.
 *
 * @property failure The failure state.
 * @property failureAction The failure action state.
 * @property retryAction The retry action state.
 * @property confirmAmountResponse The confirm amount response containing funds timing options.
 * @property nextClicked Callback invoked with the selected funds timing option when the next button is clicked.
 * @property navigationClicked Action invoked when the top bar navigation is clicked.
 * @property onFundsTimingChanged Callback invoked when the funds timing option changes.
 */
class ProviderView(
    override val failure: MutableState<Timing?>,
    override val failureAction: MutableState<Timing?>,
    override val retryAction: MutableState<Timing?>,
    private val confirmAmountResponse: ConfirmAmountResponse,
    private val nextClicked: (Timing) -> Unit,
    private val navigationClicked: () -> Unit,
    private val onFundsTimingChanged: (Timing?) -> Unit,
) : AccountViewProvider() {

    /**
     * Renders the content of the options screen.
     *
     * The screen includes:
     * - The amount for the selected funds timing option.
     * - A caption prompting for or confirming a selection.
     * - Cards for the funds timing options and the details of the selected one.
     * - A button that submits the selected option.
     */
    @Composable
    @Suppress("CyclomaticComplexMethod", "LongMethod")
    fun Content() {
        // The selection starts as null on each new composition. Until the user taps a card, the
        // screen shows the base amount, the prompt caption, empty labels, no detail lines and a
        // disabled Next button.
        val selectedTiming = remember { mutableStateOf<Timing?>(null) }

        // Only two captions exist: the prompt while nothing is chosen and the confirmation once
        // either option is chosen. The caption does not depend on which option was picked.
        val caption: String = if (selectedTiming.value == null) {
            stringResource(Strings.selectPrompt)
        } else {
            stringResource(Strings.selectedPrompt)
        }

        // The headline amount follows the selection: OptionC and OptionB use their own amounts,
        // and no selection falls back to the response's top-level amount. The value is turned into
        // a string because that is what AmountFormatter is given below.
        val currentAmount = when (selectedTiming.value) {
            OptionC -> confirmAmountResponse.optionC.amount.toString()
            OptionB -> confirmAmountResponse.optionB.amount.toString()
            else -> confirmAmountResponse.amount.toString()
        }

        // Tapping the selected card clears the selection, and tapping the other card switches to
        // it. For example, with OptionB selected, a tap on B gives null and a tap on C gives
        // OptionC. The callback gets the new value, which may be null.
        fun toggleOptionB() {
            selectedTiming.value = if (selectedTiming.value == OptionB) null else OptionB
            onFundsTimingChanged(selectedTiming.value)
        }

        // Same toggle rule as toggleOptionB, applied to OptionC. Only one option can be selected
        // at a time, because both helpers write the same state.
        fun toggleOptionC() {
            selectedTiming.value = if (selectedTiming.value == OptionC) null else OptionC
            onFundsTimingChanged(selectedTiming.value)
        }

        // Nothing happens when there is no selection, so nextClicked only ever receives a non-null
        // Timing.
        fun onOptionSelected() {
            selectedTiming.value?.let { nextClicked(it) }
        }

        // Builds the top bar as a square-cornered, always enabled card titled from
        // Strings.cardTitle. Tapping it calls navigationClicked and does not touch the selection.
        @Composable
        fun RenderRetryButton() {
            showCard(
                caption = stringResource(Strings.cardTitle),
                onClick = {
                    navigationClicked()
                },
                imageResource = Dimens.cardIcon,
                roundedCornerShape = false,
                isEnabled = true
            )
        }

        // Lays out two equally weighted cards with an 8dp gap, OptionC on the left and OptionB on
        // the right. Each card shows its "On" image and gets isEnabled true only while it is the
        // selected option, and it shows its "Off" image otherwise.
        @Composable
        fun RenderOptionButtons() {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, end = 24.dp, top = 0.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                ) {
                Box(Modifier.weight(0.5f), contentAlignment = Alignment.Center) {
                    drawCard(
                        imageResource =  if (selectedTiming.value != OptionC) Dimens.optionCOff else Dimens.optionCOn,
                        label = confirmAmountResponse.optionC.title,
                        amount = confirmAmountResponse.optionC.subtitle,
                        isEnabled = selectedTiming.value == OptionC,
                        onClick = { toggleOptionC() }
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                Box(Modifier.weight(0.5f), contentAlignment = Alignment.Center) {
                    drawCard(
                        imageResource = if (selectedTiming.value != OptionB) Dimens.optionBOff else Dimens.optionBOn,
                        label = confirmAmountResponse.optionB.title,
                        amount = confirmAmountResponse.optionB.subtitle,
                        isEnabled = selectedTiming.value == OptionB,
                        onClick = { toggleOptionB() }
                    )
                }
            }
        }

        // Shows the selected option's start label at the left edge and its end label at the right.
        // With no selection, both captions are empty strings, so the row keeps its place but shows
        // no text.
        @Composable
        fun RenderOptionStack() {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 32.dp, end = 32.dp, top = 0.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                val leadingLabel = when (selectedTiming.value) {
                    OptionC -> confirmAmountResponse.optionC.startLabel
                    OptionB -> confirmAmountResponse.optionB.startLabel
                   else -> ""
                }
                // The weight of 1f lets the leading caption take all the width that is left. This
                // pushes the trailing caption to the right end of the row.
                renderCaption(
                    Modifier.weight(1f),
                    caption = leadingLabel
                )
                // The positional argument of defaultMinSize is the minimum width, so the two
                // labels stay at least 16dp apart.
                Spacer(modifier = Modifier.defaultMinSize(16.dp))
                val trailingLabel = when (selectedTiming.value) {
                    OptionC -> confirmAmountResponse.optionC.endLabel
                    OptionB -> confirmAmountResponse.optionB.endLabel
                    else -> ""
                }
                renderCaption(
                    caption = trailingLabel)
            }
            // This spacer is emitted after the Row, so it adds 16dp of vertical space below the
            // labels in the parent column.
            Spacer(modifier = Modifier.height(16.dp))

        }

        // Returns the detail lines of the selected option, or an empty list when nothing is
        // selected. RenderFeeMessaging then draws no rows.
        fun getFeeOptionDetails() : List<String> {
            return when (selectedTiming.value) {
                OptionC -> confirmAmountResponse.optionC.details
                OptionB -> confirmAmountResponse.optionB.details
                else -> listOf()
            }
        }

        @Composable
        fun RenderFeeMessaging() {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each detail string gets its own padded row in the detail text style, followed by
                // an 8dp spacer. For example, three details give three rows and three spacers.
                getFeeOptionDetails().forEach { optionDetail ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 32.dp, end = 32.dp, top = 0.dp, bottom = 0.dp),
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        renderCaption(caption = optionDetail, style = TextStyles.current().detail)
                    }
                    Spacer(Modifier.height(8.dp))
                }
            }
        }

        @Composable
        fun ShowFundsTiming() {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the theme's backgroundColor and primaryColor must be valid colour strings.
            Scaffold(
                topBar = { RenderRetryButton() },
                containerColor = ComposeColor(Color.parseColor(colorTheme().backgroundColor))
            ) { contentPadding ->
                Column(
                    modifier = Modifier
                        .padding(contentPadding)
                        .fillMaxSize()
                ) {
                    // The weighted, scrollable column takes all the height the Scaffold content
                    // area leaves. The response header and its spacers below sit outside the
                    // scroll and stay at the bottom.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState(0))
                    ) {
                        // Every dollar sign is removed from the formatted text. The remaining
                        // string is what gets split on the decimal point below.
                        val x = AmountFormatter(currentAmount).format()
                        // The currency sign is dropped from the formatted amount
                        val y = x.filter { it != '$' }.toString()
                        val color = ComposeColor(Color.parseColor(colorTheme().primaryColor))

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The amount is drawn as three spans in the primary colour. The first
                            // is the card label at 40sp, raised by a baseline shift of 0.65. The
                            // second is the whole part at 55sp followed by the card suffix. The
                            // third is the fractional part at 40sp, raised the same way. For a y
                            // of "1,234.56", the split gives "1,234" and "56".
                            val pattern = Pattern.compile("\\.")
                            val annotatedString = buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        fontSize = 40.sp,
                                        color = color,
                                        baselineShift = BaselineShift(0.65f)
                                    ),
                                ) {
                                    append(stringResource(Strings.cardLabel))
                                }
                                withStyle(
                                    style = SpanStyle(
                                        color = color,
                                        fontSize = 55.sp,
                                    )
                                ) {
                                    append(y.split(pattern).first())
                                    append(stringResource(Strings.cardSuffix))
                                }
                                withStyle(
                                    style = SpanStyle(
                                        color = color,
                                        fontSize = 40.sp,
                                        baselineShift = BaselineShift(0.65f)
                                    )
                                ) {
                                    // Element 1 of the split exists only if the formatted amount
                                    // contains a decimal point. This span therefore relies on
                                    // AmountFormatter always producing one.
                                    append(y.split(pattern)[1])
                                }
                            }
                            renderInlineText(
                                Modifier,
                                annotatedString,
                                emptyMap()
                            )
                        }

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 8.dp, vertical = 0.dp),
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            // Shows the prompt or confirmation caption chosen at the top of
                            // Content, centred with 8dp side padding.
                            renderCaption(
                                caption = caption,
                                textAlign = TextAlign.Center
                            )
                        }
                        Spacer(Modifier.height(16.dp))

                        // Order inside the scroll area: the option cards, 16dp of space, the start
                        // and end labels with their own 16dp spacer, then the selected option's
                        // detail lines.
                        RenderOptionButtons()
                        Spacer(Modifier.height(16.dp))
                        RenderOptionStack()
                        RenderFeeMessaging()

                        Spacer(Modifier.weight(1f))
                        // The Next button is enabled only while an option is selected. Its click
                        // goes through onOptionSelected, which guards against null again.
                        showLabeledButton(
                            stringResource(Strings.nextButton),
                            onClick = { onOptionSelected() },
                            isEnabled = selectedTiming.value != null
                        )
                    }
                    Spacer(Modifier.height(16.dp))
                    showResponseHeader()
                    Spacer(Modifier.height(16.dp))

                }
            }
        }

        // Content only defines the local helpers and then renders this single Scaffold. Every
        // recomposition caused by a change to selectedTiming runs the whole tree again with the
        // new selection.
        ShowFundsTiming()
    }
}
