/*
 * Renders the confirm-amount screen in Jetpack Compose: a scaffold with a top bar, the amount
 * content, and two bottom sheets, one for the transaction-fee tooltip and one for promo code
 * entry. The host supplies MutableState holders for the failure, promo response, progress flags
 * and location dialogs, plus callbacks for navigation, submission, promo application and
 * permission requests. Local composable state only decides which sheet is open. The promo sheet
 * closes itself once a promo response arrives that is not an invalid-promo failure, and each
 * change in its visibility after the first is reported back through
 * promoCodeSheetVisibilityChanged.
 */
package com.renvilio.sdk.android.ux.viewprovider

import android.graphics.Color
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import errors.ApiFailure
import errors.EnrollmentError
import com.renvilio.sdk.kotlin.common.core.http.response.InvalidPromoCodeResponse
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountResponse
import registry.serviceRegistry as registry
import kotlinx.coroutines.flow.drop as o
import kotlinx.coroutines.launch
import resources.Drawables
import resources.Strings
import theme.SdkTheme
import theme.sdkTypography
import timing.LongDelay
import timing.Timing

/**
 * Holds no state of its own; the MutableState arguments are owned by the caller, and writes made
 * elsewhere to them recompose Content because it reads their values.
 */
internal class ConfirmAmountViewProvider(
    override val failure: MutableState<EnrollmentError?>,
    override val failureAction: MutableState<(() -> Unit)?>,
    override val retryAction: MutableState<(() -> Unit)?>,
    private val navigationClicked: () -> Unit,
    private val nextClicked: () -> Unit,
    private val moreMenuClicked: () -> Unit,
    private val confirmAmountResponse: ConfirmAmountResponse,
    private val fundsTimingSelection: Timing,
    private val accountNickname: String,
    val applyPromoCode: (String) -> Unit,
    private val promoCodeResponse: MutableState<(PromoCodeResponse?)>,
    val promoProgressShowing: MutableState<Boolean>,
    private val showLocationDeniedDialog: MutableState<Boolean>,
    private val showLocationRationaleDialog: MutableState<Boolean>,
    private val launchPermissionRequest: () -> Unit,
    private val submitProgressShowing: MutableState<Boolean>,
    private val promoCodeEnabled: Boolean,
    private val promoCodeSheetVisibilityChanged: (Boolean) -> Unit
) : UxViewProviderBase() {
    /**
     * Builds the whole screen each composition; the fee configuration and the invalid-promo check
     * are recomputed from the current inputs every time.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Content() {
        // Saved with rememberSaveable, so an open promo sheet stays open across configuration
        // changes.
        var showSheet by rememberSaveable { mutableStateOf(false) }
        val keyboardController = LocalSoftwareKeyboardController.current
        val focusManager = LocalFocusManager.current

        val scope = rememberCoroutineScope()
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
        )

        // Plain remember, so unlike showSheet the fee info sheet is closed again after the
        // activity is recreated.
        var showInfoSheet by remember { mutableStateOf(false) }

        // Only a LongDelay timing picks the long-delay fees; every other Timing falls back to the
        // instant fee configuration.
        val transactionFeeConfiguration = if (fundsTimingSelection is LongDelay) {
            confirmAmountResponse.longDelayFeeConfiguration
        } else {
            confirmAmountResponse.instantFeeConfiguration
        }

        // Set from the clicked item just before showInfoSheet becomes true, so the sheet always
        // shows the tooltip of the last click.
        var transactionFeeTooltip by remember { mutableStateOf("") }

        // Forwards visibility changes of the promo code sheet
        LaunchedEffect(sheetState) {
            // The alias o is Flow.drop, so the initial visibility value is skipped and the
            // callback fires only on real changes after composition.
            snapshotFlow { sheetState.isVisible }
                .o(1)
                .collect { promoCodeSheetVisibilityChanged(it) }
        }

        // The registry must hold an AppCompatDelegate under this key, otherwise the cast throws
        // while composing.
        SdkTheme(registry[AppCompatDelegate::class] as AppCompatDelegate) {
            Scaffold(
                topBar = {
                    if (!submitProgressShowing.value) {
                        // Composed only while submitProgressShowing is false, so the back and
                        // more-menu actions disappear during submission.
                        TopBar(
                            navigationClicked = navigationClicked,
                            showNavigationIcon = true,
                            moreMenuClicked = moreMenuClicked,
                            showMoreMenu = true,
                            isTransparent = true,
                        )
                    }
                },
                containerColor = androidx.compose.ui.graphics.Color(
                    Color.parseColor(colorTheme().backgroundColor)
                ),
            ) { paddingValues ->
                ConfirmAmountContent(
                    confirmAmountResponse = confirmAmountResponse,
                    transactionFeeConfiguration = transactionFeeConfiguration,
                    fundsTimingSelection = fundsTimingSelection,
                    promoCodeResponse = promoCodeResponse,
                    submitProgressShowing = submitProgressShowing,
                    promoProgressShowing = promoProgressShowing,
                    error = failure,
                    errorAction = failureAction,
                    retryAction = retryAction,
                    accountNickname = accountNickname,
                    buttonClicked = nextClicked,
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize(),
                    colorTheme = colorTheme(),
                    hasInvalidPromoCode = hasInvalidPromoCode(),
                    promoCodeEnabled = promoCodeEnabled,
                    showLocationDeniedDialog = showLocationDeniedDialog,
                    showLocationRationaleDialog = showLocationRationaleDialog,
                    launchPermissionRequest = launchPermissionRequest,
                    promoCodeClicked = {
                        showSheet = true
                        scope.launch {
                            // show() suspends for the animation, so it runs in the composition
                            // scope; showSheet is set first so the sheet is composed before it is
                            // asked to show.
                            sheetState.show()
                        }
                    },
                    transactionFeeInfoClicked = { tooltip ->
                        transactionFeeTooltip = tooltip
                        showInfoSheet = true
                    },
                )

                // Shown as a separate composable from the promo sheet, so both flags can be true
                // at once.
                if (showInfoSheet) {
                    TransactionFeeInfoSheet(
                        tooltip = transactionFeeTooltip,
                        onDismiss = { showInfoSheet = false },
                    )
                }

                if (showSheet) {
                    // onDismissRequest covers swipe-down and outside taps; the close button
                    // instead hides through sheetState below.
                    ModalBottomSheet(
                        onDismissRequest = { showSheet = false },
                        sheetState = sheetState,
                    ) {
                        CenterAlignedTopAppBar(
                            title = {
                                ThemedText(
                                    text = stringResource(Strings.sheet_title),
                                    style = sdkTypography.sheetTitle,
                                    textAlign = TextAlign.Center,
                                    fontWeight = FontWeight.Bold,
                                )
                            },
                            actions = {
                                IconButton(
                                    onClick = {
                                        scope.launch {
                                            // hide() suspends until the animation ends or is
                                            // interrupted.
                                            sheetState.hide()
                                        }
                                            .invokeOnCompletion {
                                                // If the hide was cancelled, for example by a new
                                                // show, the sheet is still visible and showSheet is
                                                // left true so it is not removed mid-display.
                                                if (!sheetState.isVisible) {
                                                    showSheet = false
                                                }
                                            }
                                    },
                                ) {
                                    ThemedIcon(
                                        painter = painterResource(Drawables.ic_close),
                                        tint = Color.parseColor(colorTheme().iconColor),
                                    )
                                }
                            },
                        )

                        // Gets the same invalid-promo result as the main content, so the form can
                        // flag a rejected code while the sheet stays open.
                        PromoCodeSheet(
                            promoCodeResponse = promoCodeResponse,
                            promoProgressShowing = promoProgressShowing,
                            isInvalidPromoCode = hasInvalidPromoCode(),
                            applyPromoCodeClicked = { promoCode ->
                                focusManager.clearFocus()
                                applyPromoCode(promoCode)
                            },
                        )
                    }

                    // A non-null response alone does not close the sheet; if failure holds an
                    // invalid promo code error the sheet stays open for correction.
                    if (promoCodeResponse.value != null && !hasInvalidPromoCode()) {
                        // Keyed on the response value, so the closing sequence runs once per new
                        // response and restarts if another one arrives; it sits inside the
                        // showSheet branch, so it only runs while the sheet is open.
                        LaunchedEffect(promoCodeResponse.value) {
                            sheetState.hide()
                            showSheet = false
                            keyboardController?.hide()
                        }
                    }
                }
            }
        }
    }

    /** Whether the failure is an invalid promo code, as the promo code form asks it. */
    fun isPromoCodeInvalid() = hasInvalidPromoCode()

    /**
     * Returns true only when failure is an ApiFailure whose exception carries an
     * InvalidPromoCodeResponse; a null failure or any other error type gives false.
     */
    private fun hasInvalidPromoCode(): Boolean {
        if (failure.value != null && failure.value is ApiFailure) {
            if ((failure.value as ApiFailure).exception.errorResponse is InvalidPromoCodeResponse) {
                return true
            }
        }
        return false
    }
}
