/*
 * Draws a fee confirmation screen as a Compose extension on PaddingValues, with a breakdown of
 * fee, amount, promo discount, estimated total and funding source above an accept button, plus
 * overlays for a promo-code bottom sheet, a progress veil, two location permission dialogs and an
 * error dialog. Each figure comes from TransactionFeeConfiguration or confirmAmountResponse until
 * viewProvider.promoCodeResponse holds a value, and after that from the standard or default timing
 * block picked by fundsTimingSelection. The private helpers only flip MutableState flags owned by
 * the caller or by viewProvider, and recomposition then shows or removes the matching overlay. The
 * promo button sets showSheet to true through hideSheet, and a non-null promo response later runs
 * launchResultEffect, which hides the sheet and sets showSheet back to false.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.renvilio.sdk.android.ux.viewprovider

import android.graphics.Color
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.o_2
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.renvilio.sdk.kotlin.common.core.IngoDispatchers
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.TransactionFeeConfiguration
import formatting.AmountFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.logDebug
import registry.sdkLogger
import registry.serviceRegistry
import resources.Strings
import theme.typography
import timing.FundsTimingSelection

/**
 * Closes the promo sheet once a promo result exists: it waits for the sheet's hide animation, then
 * hides the soft keyboard, then clears showSheet. If hide throws, for example because the launched
 * job is cancelled, the also block is skipped and showSheet keeps its value.
 */
internal fun PaddingValues.launchResultEffect(
    scope: CoroutineScope,
    sheetState: SheetState,
    keyboardController: SoftwareKeyboardController?,
    showSheet: MutableState<Boolean>,
    ) {
    // Resolves the main dispatcher from the service registry by class key; the cast throws
    // ClassCastException if that entry holds another type.
    val dispatcher = (serviceRegistry()[IngoDispatchers::class] as IngoDispatchers)
        .main()
    // sheetState.hide() must run on the main thread, and showSheet is set only after hide returns,
    // so the sheet is not pulled from composition in the middle of its animation.
    scope.launch(context = dispatcher) {
        withContext(dispatcher){
            sheetState.hide()
            keyboardController?.hide()
        }.also {
            showSheet.value = false
        }
    }
}
/**
 * Used as the error dialog's positive action when viewProvider has no failureAction, so pressing
 * Dismiss only writes a debug log.
 */
internal fun PaddingValues.onEmptyDismissAction() {
    logDebug(sdkLogger(), "Dismiss Action Clicked But Empty")
}

/**
 * Called with the caller's promoSheetState as showSheet; it clears that flag and the rationale
 * dialog flag together, so both overlays go away.
 */
private fun PaddingValues.onLocationRationaleCancelled (
    showSheet: MutableState<Boolean>,
    viewProvider: ConfirmAmountViewProvider
) {
    showSheet.value = false
    viewProvider.showLocationRationaleDialog.value = false
}

/**
 * Has the same effect as the cancel path: it clears the passed sheet flag and the rationale dialog
 * flag.
 */
private fun PaddingValues.onLocationRationaleDismissed (
    showSheet: MutableState<Boolean>,
    viewProvider: ConfirmAmountViewProvider
) {
    showSheet.value = false
    viewProvider.showLocationRationaleDialog.value = false
}

/**
 * Closes the rationale dialog before it asks viewProvider to launch the permission request, so the
 * dialog is gone when the system prompt appears.
 */
private fun PaddingValues.onLocationRationaleConfirm (
    viewProvider: ConfirmAmountViewProvider
    ) {
    viewProvider.showLocationRationaleDialog.value = false
    logDebug(sdkLogger(), "LAUNCHING PERMISSION REQUEST")
    viewProvider.launchPermissionRequest()
}

/**
 * Clears the passed sheet flag and the denied dialog flag, which dismisses both.
 */
private fun PaddingValues.onLocationDeniedCancelled (
    showSheet: MutableState<Boolean>,
    viewProvider: ConfirmAmountViewProvider
) {
    showSheet.value = false
    viewProvider.showLocationDeniedDialog.value = false
}

/**
 * Has the same effect as onLocationDeniedCancelled for an outside dismiss.
 */
private fun PaddingValues.onLocationDeniedDismissed (
    showSheet: MutableState<Boolean>,
    viewProvider: ConfirmAmountViewProvider
) {
    showSheet.value = false
    viewProvider.showLocationDeniedDialog.value = false
}

/**
 * Confirm path of the denied dialog: only the dialog flag is cleared, and the sheet flag passed to
 * the other two callbacks stays as it is.
 */
private fun PaddingValues.dismissLocationDeniedDialog (
    viewProvider: ConfirmAmountViewProvider
) {
    viewProvider.showLocationDeniedDialog.value = false
}

/**
 * Runs when the user swipes or taps outside the ModalBottomSheet. Setting showSheet to false
 * removes the sheet from composition on the next pass.
 */
private fun PaddingValues.onDismissRequest (
    showSheet: MutableState<Boolean>
) {
    showSheet.value = false
    logDebug(sdkLogger(), "DISMISS REQUEST")
}

/**
 * Sets showSheet to true whatever the completion cause is (normal end, failure or cancellation),
 * and error is not read.
 */
private fun PaddingValues.onHideError (
    showSheet: MutableState<Boolean>,
    error: Throwable?
) {
    showSheet.value = true
}

/**
 * Bound to the promo code button. It hides sheetState first, and its completion handler sets
 * showSheet to true, which composes the ModalBottomSheet below and so opens the promo sheet.
 */
private fun PaddingValues.hideSheet (
    scope: CoroutineScope,
    sheetState: SheetState,
    showSheet: MutableState<Boolean>,
){
    scope.launch {
        sheetState.hide()
    }.invokeOnCompletion {
        onHideError(showSheet, it)
    }

}

/**
 * Lays out the fee breakdown and the overlays; the PaddingValues receiver is applied as the root
 * padding, normally from a Scaffold. showSheet controls the promo sheet, showSheetState and
 * focusTarget go to the sheet body, and promoSheetState is the flag that the location dialog
 * callbacks clear. The composable reads several State values from viewProvider (promoCodeResponse,
 * submitProgressShowing, the dialog flags and failure), so a change to any of them recomposes the
 * screen.
 */
@Composable
internal fun PaddingValues.TransactionFeeSheetContent(
    viewProvider: ConfirmAmountViewProvider,
    configuration: TransactionFeeConfiguration,
    scope: CoroutineScope,
    sheetState: SheetState,
    showSheet: MutableState<Boolean>,
    showSheetState: MutableState<Boolean>,
    focusTarget: o_2,
    keyboardController: SoftwareKeyboardController?,
    promoSheetState: MutableState<Boolean>
){
    // The Box stacks its children in order, so the progress overlay and the dialogs declared after
    // the Column are drawn above the breakdown.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(this)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight(1f) gives the scrollable area the height left over after the response header
            // and bottom spacers, so the header stays fixed under it while the breakdown scrolls.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // All Main content (above the button) belongs here

                Column(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    viewProvider.renderCaption(
                        modifier = Modifier.fillMaxWidth(),
                        caption = stringResource(Strings.INSTANT_FUNDS_TEXT),
                        style = typography().body(),
                        alignment = TextAlign.Start
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    viewProvider.renderCaption(
                        caption = stringResource(Strings.FEE_BY_INGO),
                        fontWeight = FontWeight.Bold
                    )
                    viewProvider.renderCaption(
                        caption = stringResource(Strings.INGO_FEE_CAPTION),
                        style = typography().caption()
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // Fee section
                    Row(horizontalArrangement = Arrangement.Start) {
                        // The two 0.5f weights split the row evenly between label and value, and
                        // the same split is used in every row below so the columns line up.
                        viewProvider.renderCaption(
                            caption = stringResource(Strings.INSTANT_FUNDS_FEE),
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(0.5f))

                        Column(
                            modifier = Modifier.weight(0.5f),
                            horizontalAlignment = Alignment.End
                        ) {
                            viewProvider.renderCaption(
                                alignment = TextAlign.End,
                                caption = configuration.feeText
                            )
                            viewProvider.renderCaption(
                                alignment = TextAlign.End,
                                caption = configuration.feeSubtext
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(8.dp))
                    // A 1dp rule whose colour is a string from the theme. Color.parseColor throws
                    // IllegalArgumentException if that string is not a colour it can parse.
                    Spacer(
                        modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(ComposeColor(Color.parseColor(viewProvider.colorTheme().dividerColor)))
                    )
                    Spacer(modifier = Modifier.height(8.dp))

                    Row(horizontalArrangement = Arrangement.Start) {
                        viewProvider.renderCaption(
                            caption = stringResource(Strings.AMOUNT_BEFORE_DISCOUNTS),
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(0.5f))

                        // Chooses the source of the amount. With no promo response it uses
                        // confirmAmountResponse.amount, for example 100 gives "100". With a
                        // response and StandardAchButton selected it uses standardAchTiming, and
                        // otherwise defaultTiming. A null anywhere in those chains gives an empty
                        // string.
                        val amountBeforeDiscounts = when {
                            viewProvider.promoCodeResponse.value == null ->
                                viewProvider.confirmAmountResponse.amount.toString()
                            viewProvider.fundsTimingSelection is FundsTimingSelection.StandardAchButton ->
                                viewProvider.promoCodeResponse.value?.e()?.standardAchTiming?.amountBeforeDiscounts?.toString() ?: ""
                            else ->
                                viewProvider.promoCodeResponse.value?.e()?.defaultTiming?.amountBeforeDiscounts?.toString() ?: ""
                        }

                        viewProvider.renderCaption(
                            alignment = TextAlign.End,
                            modifier = Modifier.weight(0.5f),
                            caption = AmountFormatter(amountBeforeDiscounts).format()
                        )
                    }

                    Spacer(modifier = Modifier.height(8.dp))

                    Row(horizontalArrangement = Arrangement.Start) {
                        viewProvider.renderCaption(
                            caption = stringResource(Strings.PROMO_CODE),
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(0.5f))

                        // Before any promo is applied, the configuration's promo discount text is
                        // shown as is, or prefixed with "- " for standard ACH, so "X" becomes "-
                        // X".
                        if (viewProvider.promoCodeResponse.value == null) {
                            val discount = configuration.promoDiscountText
                            viewProvider.renderCaption(
                                alignment = TextAlign.End,
                                modifier = Modifier.weight(0.5f),
                                caption = if (viewProvider.fundsTimingSelection is FundsTimingSelection.StandardAchButton) "- $discount" else discount
                            )
                        } else {
                            // Copies the state value into a local because the compiler cannot
                            // smart-cast promoCodeResponse.value, which is a property read through
                            // State. The local allows the non-null e() chains below.
                            val promoCode = viewProvider.promoCodeResponse.value
                            if (promoCode != null) {
                                val discount = if (viewProvider.fundsTimingSelection is FundsTimingSelection.StandardAchButton) {
                                    AmountFormatter(promoCode.e().standardAchTiming.promoDiscount.toString()).format()
                                } else {
                                    AmountFormatter(promoCode.e().defaultTiming.promoDiscount.toString()).format()
                                }
                                viewProvider.renderCaption(
                                    alignment = TextAlign.End,
                                    modifier = Modifier.weight(0.5f),
                                    caption = if (viewProvider.fundsTimingSelection is FundsTimingSelection.StandardAchButton) "- $discount" else discount
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(8.dp))

                    // The today's discount row appears only after a promo response arrives, and
                    // its value is shown with a "+ " prefix.
                    if (viewProvider.promoCodeResponse.value != null) {
                        Row(horizontalArrangement = Arrangement.Start) {
                            viewProvider.renderCaption(
                                caption = stringResource(Strings.TODAYS_DISCOUNT),
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.weight(0.5f))

                            // Picks the timing block the same way as the amount row, and falls
                            // back to an empty string if any part of the chain is null.
                            val todaysDiscount = when (viewProvider.fundsTimingSelection) {
                                is FundsTimingSelection.StandardAchButton ->
                                    viewProvider.promoCodeResponse.value?.e()?.standardAchTiming?.todaysDiscount?.toString() ?: ""
                                else ->
                                    viewProvider.promoCodeResponse.value?.e()?.defaultTiming?.todaysDiscount?.toString() ?: ""
                            }

                            viewProvider.renderCaption(
                                alignment = TextAlign.End,
                                modifier = Modifier.weight(0.5f),
                                caption = "+ ${AmountFormatter(todaysDiscount).format()}"
                            )
                        }

                        Spacer(modifier = Modifier.height(8.dp))
                    }

                    Row(horizontalArrangement = Arrangement.Start) {
                        viewProvider.drawLabel(
                            caption = stringResource(Strings.ESTIMATED_TOTAL_AMOUNT),
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(0.5f)
                        )

                        // The estimated total falls back to configuration.estimatedTotal until a
                        // promo response exists. This row uses drawLabel rather than
                        // renderCaption.
                        val estimateAmount = when {
                            viewProvider.promoCodeResponse.value == null ->
                                configuration.estimatedTotal.toString()
                            viewProvider.fundsTimingSelection is FundsTimingSelection.StandardAchButton ->
                                viewProvider.promoCodeResponse.value?.e()?.standardAchTiming?.estimatedTotal?.toString() ?: ""
                            else ->
                                viewProvider.promoCodeResponse.value?.e()?.defaultTiming?.estimatedTotal?.toString() ?: ""
                        }

                        viewProvider.drawLabel(
                            caption = AmountFormatter(target = estimateAmount).format(),
                            modifier = Modifier.weight(0.5f),
                            alignment = TextAlign.End
                        )
                    }

                    Spacer(modifier = Modifier.height(8.dp))
                    Spacer(
                        modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(ComposeColor(Color.parseColor(viewProvider.colorTheme().dividerColor)))
                    )
                    Spacer(modifier = Modifier.height(8.dp))

                    Row(horizontalArrangement = Arrangement.Start) {
                        viewProvider.renderCaption(
                            caption = stringResource(Strings.FUNDING_SOURCE),
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(0.5f))

                        viewProvider.renderCaption(
                            alignment = TextAlign.End,
                            modifier = Modifier.weight(0.5f),
                            caption = viewProvider.accountNickname
                        )
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // Offers the promo code sheet while no promo code has been applied
                    if (viewProvider.isPromoCodeEnabled && viewProvider.promoCodeResponse.value == null) {
                        // Offered only while promo codes are enabled and none has been applied;
                        // once a response is set, this button is no longer composed.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start
                        ) {
                            viewProvider.showTextButton(
                                text = stringResource(Strings.PROMO_CODE),
                                onClick = { hideSheet(scope, sheetState, showSheet) }
                            )
                        }
                    }
                }

                // A weighted spacer inside a vertically scrolling column; the accept button
                // follows it at the end of the scrollable area.
                Spacer(modifier = Modifier.weight(1f))

                Spacer(modifier = Modifier.height(16.dp))

                // Disabled while submitProgressShowing is true, so the listener cannot be
                // triggered again while the progress overlay is up.
                viewProvider.showLabeledButton(
                    text = stringResource(Strings.ACCEPT),
                    listener = viewProvider.onClick,
                    buttonEnabled = !viewProvider.submitProgressShowing.value
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
            // Placed outside the scrolling column, so the response header stays below the
            // scrollable area with 16dp spacers above and below it.
            viewProvider.showResponseHeader()

            Spacer(modifier = Modifier.height(16.dp))
        }

        // The sheet exists only while showSheet is true. The remembered onDismissRequest lambda is
        // created once and keeps the showSheet instance from the first composition.
        if (showSheet.value) {
            ModalBottomSheet(
                modifier = Modifier.statusBarsPadding(),
                containerColor = ComposeColor(Color.parseColor(viewProvider.colorTheme().sheetBackgroundColor)),
                onDismissRequest = remember { { onDismissRequest(showSheet) } },
                dragHandle = { viewProvider.PromoCodeSheetHandle(scope, sheetState, showSheet) }
            ) {
                viewProvider.PromoCodeSheetBody(showSheetState, focusTarget, keyboardController)
            }
        }

        // Remembered outside AnimatedVisibility so the same interaction source is kept while the
        // overlay fades in and out.
        val interactionSource = remember { MutableInteractionSource() }
        AnimatedVisibility(visible = viewProvider.submitProgressShowing.value) {
            viewProvider.ProgressOverlay(interactionSource)
        }

        // The denied dialog's confirm only closes the dialog. Dismiss and cancel also clear
        // promoSheetState.
        if (viewProvider.showLocationDeniedDialog.value) {
            logDebug(sdkLogger(), "showLocationDeniedDialog ${viewProvider.showLocationDeniedDialog.value}")
            viewProvider.showConfirmDialog(onConfirm = { dismissLocationDeniedDialog(viewProvider) },
                onDismiss = { onLocationDeniedDismissed(promoSheetState, viewProvider) },
                onCancel = { onLocationDeniedCancelled(promoSheetState, viewProvider) }
            )
        }

        // The rationale dialog's confirm closes it and launches the permission request. Dismiss
        // and cancel clear promoSheetState along with the dialog flag.
        if (viewProvider.showLocationRationaleDialog.value) {
            logDebug(sdkLogger(), "showLocationRationaleDialog ${viewProvider.showLocationRationaleDialog.value}")
            viewProvider.showTitledDialog(
                onConfirm = { onLocationRationaleConfirm(viewProvider) },
                onDismiss = { onLocationRationaleDismissed(promoSheetState, viewProvider) },
                onCancel = { onLocationRationaleCancelled(promoSheetState, viewProvider) }
            )
        }

        // error dialog
        if (viewProvider.failure.value != null && !viewProvider.isPromoCodeInvalid) {
            // If no title or message is set, the dialog falls back to the literal texts "Error"
            // and "There was an unknown error."
            val title = viewProvider.failure.value?.title ?: "Error"
            val msg = viewProvider.failure.value?.message ?: "There was an unknown error."
            val retryAction = viewProvider.retryAction.value
            // The remembered fallback is used only when viewProvider has no failureAction, so the
            // Dismiss button always has a handler.
            val failureAction = viewProvider.failureAction.value ?: remember { { onEmptyDismissAction() } }

            // Shown only when a failure is set and isPromoCodeInvalid is false. Dismiss runs
            // failureAction, and retryAction is passed as the negative action.
            viewProvider.showDialog(
                title = title,
                msg = msg,
                positiveText = "Dismiss",
                onPositiveAction = failureAction,
                negativeText = null,
                onNegativeAction = retryAction
            )
        }

        if (viewProvider.promoCodeResponse.value != null) {
            // SideEffect runs after every successful composition in which a promo response is
            // present, so each recomposition launches another hide of the sheet and the keyboard.
            SideEffect {
                launchResultEffect(scope, sheetState, keyboardController, showSheet)
            }
        }
    }
}
