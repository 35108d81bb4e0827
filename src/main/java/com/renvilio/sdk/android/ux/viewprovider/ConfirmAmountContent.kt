package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.renvilio.sdk.kotlin.common.features.add_promo_code.model.AddPromoCodeResponse
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountResponse
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.FundsTimingOption
import com.renvilio.sdk.kotlin.ux.IngoSdkColorTheme
import errors.EnrollmentError
import formatting.AmountFormatter
import resources.Drawables
import resources.Strings
import timing.Timing

/** The promo code the customer applied, with the transaction's amounts that it gives. */
internal typealias PromoCodeResponse = Pair<String, AddPromoCodeResponse>

/** The confirm-details screen's top bar: back, and the "more" menu. */
@Composable
internal fun AccountViewProvider.TopBar(
    navigationClicked: () -> Unit,
    showNavigationIcon: Boolean,
    moreMenuClicked: () -> Unit,
    showMoreMenu: Boolean,
    isTransparent: Boolean,
) = if (showMoreMenu) {
    showNavigationHeader(navigationClicked, Drawables.navigationIcon, moreMenuClicked)
} else {
    showCard(navigationClick = navigationClicked, requiresNavButton = showNavigationIcon, showActions = false,
        isTransparent = isTransparent, showDivider = false)
}

@Composable
internal fun AccountViewProvider.ThemedText(text: String, style: TextStyle, textAlign: TextAlign, fontWeight: FontWeight) =
    renderCaption(text = text, style = style, textAlign = textAlign, fontWeight = fontWeight)

@Composable
internal fun AccountViewProvider.ThemedIcon(painter: Painter, tint: Int) = iconPainter(painter = painter, tint = tint)

/**
 * The details of the transaction to confirm: the check's amount, the fee of the chosen funds
 * timing (its details behind the fee's info), the promo discount, the estimated total and the
 * account to fund; the promo code entry, and the button that confirms. While [submitProgressShowing]
 * the button waits; a failure other than an invalid promo code shows in a dialog, and so do the
 * location permission's rationale and its denial.
 */
@Composable
internal fun ConfirmAmountViewProvider.ConfirmAmountContent(
    confirmAmountResponse: ConfirmAmountResponse,
    transactionFeeConfiguration: FundsTimingOption,
    fundsTimingSelection: Timing,
    promoCodeResponse: MutableState<PromoCodeResponse?>,
    submitProgressShowing: MutableState<Boolean>,
    promoProgressShowing: MutableState<Boolean>,
    error: MutableState<EnrollmentError?>,
    errorAction: MutableState<(() -> Unit)?>,
    retryAction: MutableState<(() -> Unit)?>,
    accountNickname: String,
    buttonClicked: () -> Unit,
    modifier: Modifier,
    colorTheme: IngoSdkColorTheme,
    hasInvalidPromoCode: Boolean,
    promoCodeEnabled: Boolean,
    showLocationDeniedDialog: MutableState<Boolean>,
    showLocationRationaleDialog: MutableState<Boolean>,
    launchPermissionRequest: () -> Unit,
    promoCodeClicked: () -> Unit,
    transactionFeeInfoClicked: (String) -> Unit,
) {
    Box(modifier = modifier) {
        Column(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
                renderCaption(text = transactionFeeConfiguration.title, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(16.dp))
                // The promo's amounts replace the confirmed ones once a code is applied.
                val promo = promoCodeResponse.value?.second
                val fee = confirmAmountResponse.amount - transactionFeeConfiguration.amount
                AmountRow(stringResource(Strings.checkAmountLabel), AmountFormatter("${promo?.checkAmountInCents ?: confirmAmountResponse.amount}").format())
                Row(modifier = Modifier.fillMaxWidth()) {
                    renderCaption(modifier = Modifier.weight(0.5f), text = stringResource(Strings.feeLabel), fontWeight = FontWeight.Bold)
                    showLabeledButton(text = "- ${AmountFormatter("$fee").format()}", chrome = false, fixedSize = false,
                        action = { transactionFeeInfoClicked(transactionFeeConfiguration.details.joinToString("\n")) })
                }
                if (promo != null) {
                    AmountRow(stringResource(Strings.PROMO_CODE) + " " + promoCodeResponse.value!!.first, "+ ${AmountFormatter("${promo.promoAmountInCents}").format()}")
                }
                AmountRow(stringResource(Strings.ESTIMATED_TOTAL_AMOUNT), AmountFormatter("${promo?.loadAmountInCents ?: transactionFeeConfiguration.amount}").format())
                AmountRow(stringResource(Strings.FUNDING_SOURCE), accountNickname)
                Spacer(modifier = Modifier.height(16.dp))
                if (promoCodeEnabled && promoCodeResponse.value == null) {
                    showLabeledButton(text = stringResource(Strings.PROMO_CODE), action = promoCodeClicked, chrome = false, fixedSize = false)
                }
            }
            showLabeledButton(text = stringResource(Strings.ACCEPT), action = buttonClicked,
                buttonEnabled = !submitProgressShowing.value && !promoProgressShowing.value)
            Spacer(modifier = Modifier.height(16.dp))
        }
        // While the transaction is submitted, an overlay ([DismissibleOverlay]) takes the taps.
        val interactionSource = remember { MutableInteractionSource() }
        AnimatedVisibility(visible = submitProgressShowing.value) {
            with(DismissibleOverlay(this@ConfirmAmountContent, interactionSource)) { renderContent() }
        }
    }
    if (error.value != null && !hasInvalidPromoCode) {
        showDialog(title = error.value?.title, message = error.value?.description,
            primaryButtonAction = errorAction.value ?: { error.value = null }, secondaryButtonAction = retryAction.value)
    }
    if (showLocationRationaleDialog.value) {
        showDialog(title = stringResource(Strings.locationRationaleTitle), message = stringResource(Strings.locationRationaleMessage),
            primaryButtonText = stringResource(Strings.okay), primaryButtonAction = {
                showLocationRationaleDialog.value = false
                launchPermissionRequest()
            })
    }
    if (showLocationDeniedDialog.value) {
        showDialog(title = stringResource(Strings.locationRationaleTitle), message = stringResource(Strings.locationDeniedMessage),
            primaryButtonAction = { showLocationDeniedDialog.value = false })
    }
}

@Composable
private fun AccountViewProvider.AmountRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        renderCaption(modifier = Modifier.weight(0.5f), text = label, fontWeight = FontWeight.Bold)
        renderCaption(modifier = Modifier.weight(0.5f), text = value, textAlign = TextAlign.End)
    }
}

/** The details of the chosen funds timing's fee, until the customer dismisses them. */
@Composable
internal fun AccountViewProvider.TransactionFeeInfoSheet(tooltip: String, onDismiss: () -> Unit) =
    showDialog(title = stringResource(Strings.sheetTitle), message = tooltip, primaryButtonAction = onDismiss)

/**
 * The promo code entry ([ModalSheetForm]): the code, and the button that applies it; an invalid
 * code says so until the code is edited. The form reads the progress, the invalid code and the
 * apply action from the provider, which holds the states that the screen passes here.
 */
@Composable
internal fun ConfirmAmountViewProvider.PromoCodeSheet(
    promoCodeResponse: MutableState<PromoCodeResponse?>,
    promoProgressShowing: MutableState<Boolean>,
    isInvalidPromoCode: Boolean,
    applyPromoCodeClicked: (String) -> Unit,
) {
    val query = rememberSaveable { mutableStateOf(promoCodeResponse.value?.first.orEmpty()) }
    Column {
        with(ModalSheetForm(this@PromoCodeSheet, query, LocalFocusManager.current, LocalSoftwareKeyboardController.current)) { renderContent() }
    }
}

/**
 * A text field for [query] (shown through [visualTransformation]): its [label], the [error] under it, and [canSubmit] telling from the
 * text, the focus and whether it was edited whether the field shows as in error.
 */
@Composable
internal fun AccountViewProvider.renderTextField(
    label: String,
    query: MutableState<String>,
    error: String,
    enabled: Boolean,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
    canSubmit: (String, Boolean, Boolean) -> Boolean,
    onQueryChanged: (String) -> Unit,
    visualTransformation: androidx.compose.ui.text.input.VisualTransformation = androidx.compose.ui.text.input.VisualTransformation.None,
) {
    var focused by remember { mutableStateOf(false) }
    OutlinedTextField(value = query.value, onValueChange = onQueryChanged, label = { Text(label) }, enabled = enabled,
        modifier = Modifier.fillMaxWidth().onFocusChanged { focused = it.isFocused }, singleLine = true,
        isError = canSubmit(query.value, focused, query.value.isNotEmpty()), keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions, supportingText = if (error.isEmpty()) null else { { Text(error) } },
        visualTransformation = visualTransformation)
}
