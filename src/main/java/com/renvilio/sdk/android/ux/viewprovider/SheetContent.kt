/*
 * Renders a sheet's top bar and closes the sheet from its action button. Text and icons are drawn
 * through provider. A tap launches SheetState.hide in scope, and when that job ends the shared
 * markState flag is set to false only if the sheet is no longer visible.
 */
package com.renvilio.sdk.android.ux.viewprovider

import android.graphics.Color
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import resources.Dimens
import resources.Strings
import theme.TextStyles

@OptIn(ExperimentalMaterial3Api::class)
class SheetContent(
    private val provider: SheetViewProvider,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val markState: MutableState<Boolean>
) {
    /**
     * Must run in a composable, since it reads string and drawable resources. The tint string goes
     * through Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun renderSheetContent() {
        // Zero top and bottom insets stop the bar from adding status-bar padding inside the sheet.
        // The transparent container lets the sheet's own background show.
        CenterAlignedTopAppBar(
            windowInsets = WindowInsets(top = 0.dp, bottom = 0.dp),
            title = {
                provider.drawText(
                    text = stringResource(Strings.sheetTitle),
                    font = TextStyles.typography().topBarTitle(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            },
            actions = {
                IconButton(
                    onClick = {
                        launchHideSheet(scope, sheetState, markState)
                    },
                    content = {
                        provider.drawIcon(iconPainter = painterResource(Dimens.actionIcon),
                            flipIcon = Color.parseColor(provider.iconColors().actionIconColor()))
                    }
                )
            },
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = androidx.compose.ui.graphics.Color.Transparent)
        )
    }

    /**
     * Launches the sheet hide action.
     */
    private fun launchHideSheet(
        scope: CoroutineScope,
        sheetState: SheetState,
        markState: MutableState<Boolean>
    ) {
        // hide suspends while the sheet animates away, so it runs as a job in scope. The
        // completion handler runs whether the job ends normally, by exception or by cancellation.
        scope.launch { sheetState.hide() }
            .invokeOnCompletion { error ->
                onHideFailed(sheetState, markState, error)
            }
    }

    /**
     * Clears the flag once the hide job has completed and the sheet is no longer shown.
     */
    private fun onHideFailed(sheetState: SheetState, markState: MutableState<Boolean>, error: Throwable?) {
        // If the hide was interrupted and the sheet is still shown, the flag stays true.
        if (!sheetState.isVisible) {
            markState.value = false
        }
    }
}
