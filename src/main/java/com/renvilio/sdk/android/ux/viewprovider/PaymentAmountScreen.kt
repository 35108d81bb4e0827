/*
 * Renders a Compose screen that asks the user to confirm a preset payment amount, with buttons to
 * confirm it, choose another amount or exit. All state comes in through the constructor. The
 * amount is fixed, while the progress flag, the failure and its two actions are Compose State
 * objects read during composition, so changing them recomposes the screen. While progress is
 * showing, the top card is hidden, both buttons are disabled and an opaque overlay covers the
 * content. When a failure is set, a dialog is drawn above everything, and user choices leave only
 * through the callbacks and actions passed in.
 */
package com.renvilio.sdk.android.ux.viewprovider

import registry.ServiceRegistry
import formatting.AmountFormatter
import theme.TextStyles
import errors.EnrollmentError
import resources.Dimens
import resources.Strings
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The three overridden members feed only the failure dialog; callers set failure to show it and
 * supply the actions its buttons run.
 */
class PaymentAmountScreen(
    private val progressShowing: State<Boolean>,
    private val amount: Long,
    private val confirmClicked: () -> Unit,
    private val otherAmountClicked: () -> Unit,
    private val exitClicked: () -> Unit,
    override val failure: State<EnrollmentError?>,
    override val failureAction: State<(() -> Unit)?>,
    override val retryAction: State<(() -> Unit)?>,
) : UxViewProviderBase() {

    /**
     * Reads progressShowing.value in several places during one pass, so after each recomposition
     * the top bar, both buttons and the overlay all agree on the same flag value.
     */
    @Composable
    override fun renderContent() {
        // Shadows the Long property with its formatted text. The number is passed as its decimal
        // string, for example 1250 becomes "1250", so any scaling, separators or symbols come from
        // AmountFormatter.
        val amount = AmountFormatter(amount.toString()).format()

        // parseColor throws IllegalArgumentException when the theme string is not a colour it
        // accepts, which would fail the whole composition.
        val backgroundColor = Color(android.graphics.Color.parseColor(colorTheme().backgroundColor))

        // The topBar lambda emits nothing while progress shows, so the bar takes no space until
        // the flag clears.
        Scaffold(
            containerColor = backgroundColor,
            topBar = {
                if (!progressShowing.value) showCard(
                    title = stringResource(Strings.title), exitClicked, Dimens.cardIcon, centered = false
                )
            },
            content = { padding ->
                Box(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // Stacks the weighted content area above the fixed-height buttons and spacers,
                    // which keeps the buttons at the bottom of the screen.
                    Column (
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                    ) {
                        // weight(1f) gives this column all the height left after the buttons.
                        // Inside it, the 0.25 and 0.75 spacers split the free space 1:3, so the
                        // icon and caption sit above the centre rather than in it.
                        Column (
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 8.dp)
                                .weight(1f),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // vertical margin
                            Spacer(modifier = Modifier.weight(0.25f))

                            // header icon
                            iconPainter(
                                resource = painterResource(id = Dimens.headerIcon),
                                tint = android.graphics.Color.parseColor(colorTheme().secondaryColor),
                                dimen = 120
                            )

                            Spacer(modifier = Modifier.height(16.dp))

                            // description
                            renderCaption(
                                caption = String.format(
                                    stringResource(id = Strings.promptFormat),
                                    amount
                                ),
                                style = TextStyles.current().caption,
                                textAlign = TextAlign.Center
                            )

                            Spacer(modifier = Modifier.weight(0.75f))
                        }

                        // Both buttons are disabled by the same flag, so neither callback can fire
                        // again while work is in progress.
                        showLabeledButton(
                            label = stringResource(id = Strings.confirm),
                            action = confirmClicked,
                            enabled = !progressShowing.value
                        )
                        Spacer(modifier = Modifier.height(10.dp))

                        // Other button
                        renderButton(
                            label = stringResource(id = Strings.otherAmount),
                            action = otherAmountClicked,
                            enabled = !progressShowing.value
                        )

                        Spacer(modifier = Modifier.height(16.dp))

                        showResponseHeader()

                        Spacer(modifier = Modifier.height(16.dp))
                    }

                    // Show progress placeholder
                    val source = remember { MutableInteractionSource() }
                    // Declared after the column inside the same Box, so the overlay draws on top.
                    // Its clickable with no indication swallows taps that would otherwise reach
                    // the content below, and the remembered source persists across recompositions.
                    AnimatedVisibility(
                        visible = progressShowing.value
                    ) {
                        Column (
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color(android.graphics.Color.parseColor(colorTheme().backgroundColor)))
                                .clickable(
                                    interactionSource = source,
                                    indication = null
                                ){},
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            placeholder()
                            Spacer(modifier = Modifier.height(16.dp))
                            // Called without a caption, so the text shown comes from
                            // renderCaption's defaults.
                            renderCaption(modifier = Modifier.fillMaxWidth(0.6f), textAlign = TextAlign.Center)
                        }
                    }

                    // Show the failure dialog
                    if (failure?.value != null) {
                        // Runs on every recomposition while a failure is set, so this line may be
                        // logged more than once per failure.
                        ServiceRegistry.logger().log("FAILURE NOT NULL ${failure?.value}")
                        // The title and message fall back to string resources when the error
                        // returns null. The neutral button gets retryAction as is, possibly null.
                        // The negative button falls back to a lambda that only logs, so dismiss
                        // always has something to run.
                        showDialog(
                            title = failure?.value?.title() ?: stringResource(Strings.defaultFailureTitle),
                            message = failure?.value?.message() ?: stringResource(Strings.defaultFailureMessage),
                            neutralActionButtonText = stringResource(Strings.okay),
                            neutralAction = retryAction?.value,
                            negativeActionButtonText = stringResource(Strings.dismiss),
                            negativeAction = failureAction?.value ?: {
                                ServiceRegistry.logger().log("Dismiss Action Clicked But Empty")
                            }
                        )
                    }
                }
            }
        )
    }
}
