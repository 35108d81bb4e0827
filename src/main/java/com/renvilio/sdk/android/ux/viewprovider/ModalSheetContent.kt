package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.material3.m0_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.r0_2
import androidx.compose.ui.unit.dp

/**
 * Encapsulates the top bar of the modal bottom sheet.
 *
 * @param provider The view provider that owns the sheet.
 * @param scope The coroutine scope passed to the top bar actions.
 * @param sheetState The sheet state passed to the top bar actions.
 * @param query The mutable state holding the promo code input string.
 */
internal class ModalSheetContent(
    private val provider: ConfirmAmountViewProvider,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val sheetState: androidx.compose.material3.SheetState,
    private val query: androidx.compose.runtime.MutableState<String>,
) {
    /**
     * Renders the top bar with its title and actions and without top or bottom window insets.
     */
    @Composable
    fun renderContent() {
        // All four sides are zero, so the bar reserves no space for status or navigation bars
        // inside the sheet.
        val windowInsets =
            androidx.compose.foundation.layout.WindowInsets(
                left = 0.dp,
                top = 0.dp,
                right = 0.dp,
                bottom = 0.dp,
            )

        // Title and actions get new helper instances each time this runs; the actions share the
        // sheet state and query so they act on the same sheet and input.
        androidx.compose.material3.d_2.a(
            title = { ModalSheetTitle(provider).renderContent() },
            actions = { ModalSheetActions(scope, sheetState, query, provider).renderContent() },
            windowInsets = windowInsets,
            colors = m0_2.f(r0_2.b.d()),
        )
    }
}
