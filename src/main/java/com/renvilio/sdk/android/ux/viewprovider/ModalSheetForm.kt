package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import logging.Logger
import registry.ServiceRegistry
import res.Strings

/**
 * Encapsulates the form fields and submit button in a modal bottom sheet for promo code entry.
 *
 * @param query The promo code input string.
 * @param focusManager The focus manager for handling keyboard navigation.
 * @param softwareKeyboardController The software keyboard controller for showing/hiding the keyboard.
 */
internal class ModalSheetForm(
    private val provider: ConfirmAmountViewProvider,
    private val query: androidx.compose.runtime.MutableState<String>,
    private val focusManager: androidx.compose.ui.focus.FocusManager,
    private val softwareKeyboardController: androidx.compose.ui.platform.SoftwareKeyboardController?,
) {
    /**
     * Renders the form content including text field with keyboard action and the submit button.
     *
     * The ColumnScope receiver is implicitly provided by ModalBottomSheet composable.
     */
    @Composable
    fun androidx.compose.foundation.layout.ColumnScope.renderContent() {
        androidx.compose.foundation.layout.Column(
            modifier = androidx.compose.ui.Modifier.padding(16.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            provider.renderTextField(
                label = stringResource(Strings.promoCodeLabel),
                query = query,
                error =
                    if (provider.isPromoCodeInvalid()) {
                        // If the code is marked invalid but no failure or message is set, this
                        // falls back to the same empty string used for a valid code.
                        provider.failure.value?.message() ?: ""
                    } else {
                        ""
                    },
                enabled = !provider.promoProgressShowing.value,
                keyboardOptions =
                    KeyboardOptions.Default.copy(
                        imeAction = androidx.compose.ui.text.input.ImeAction.Done,
                    ),
                keyboardActions =
                    KeyboardActions(
                        onDone = { closeKeyboard(focusManager, softwareKeyboardController) },
                    ),
                canSubmit = ::canSubmit,
                onQueryChanged = { updateQuery(query, provider, it) },
            )

            androidx.compose.foundation.layout.Spacer(
                modifier = androidx.compose.ui.Modifier.height(24.dp),
            )

            androidx.compose.foundation.layout.Row(
                modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Enabled only for non-blank input with no request running; whitespace-only input
                // counts as blank. The same progress flag both disables the button and shows its
                // spinner.
                provider.showLabeledButton(
                    label = stringResource(Strings.applyPromoCodeLabel),
                    onClick = { submitQuery(provider, query) },
                    enabled = !query.value.isBlank() && !provider.promoProgressShowing.value,
                    chrome = false,
                    showProgress = provider.promoProgressShowing.value,
                )
            }
        }
    }

    /**
     * Closes the soft keyboard.
     *
     * @param focusManager The focus manager.
     * @param softwareKeyboardController The software keyboard controller to show/hide the keyboard.
     */
    private fun KeyboardActionScope.closeKeyboard(
        focusManager: androidx.compose.ui.focus.FocusManager,
        softwareKeyboardController: androidx.compose.ui.platform.SoftwareKeyboardController?,
    ) {
        Logger.log(ServiceRegistry.logger(), "Trying to close keyboard")

        // Focus is cleared first so the field loses its cursor; the keyboard is then hidden. When
        // the controller is null, only focus is cleared.
        focusManager.clearFocus()
        softwareKeyboardController?.hide()
    }

    /**
     * Reports whether the promo code is currently marked invalid; the arguments are ignored.
     *
     * @param query The promo code input string.
     * @return True if the promo code is marked invalid, false otherwise.
     */
    private fun canSubmit(
        query: String,
        focused: Boolean,
        touched: Boolean,
    ): Boolean = provider.isPromoCodeInvalid()

    /**
     * Updates the query and clears failure if the promo code is invalid.
     *
     * @param query The state holding the promo code input string.
     * @param provider The provider holding the view state.
     * @param text The new query text.
     */
    private fun updateQuery(
        query: androidx.compose.runtime.MutableState<String>,
        provider: ConfirmAmountViewProvider,
        text: String,
    ) {
        query.value = text

        // An edit clears the failure only while the code is marked invalid, so the stale error
        // goes away as soon as the text changes. Any other failure stays set.
        if (provider.isPromoCodeInvalid()) {
            provider.failure.value = null
        }
    }

    /**
     * Submits the promo code query.
     *
     * @param provider The provider holding the view state.
     * @param query The promo code input string.
     */
    private fun submitQuery(
        provider: ConfirmAmountViewProvider,
        query: androidx.compose.runtime.MutableState<String>,
    ) {
        // Sends the raw value without trimming. The only caller is the button, which stays
        // disabled for blank input or while a request is running.
        provider.applyPromoCode(query.value)
    }
}
