/*
 * Draws a tappable title icon whose click sets the shared markState flag to true. SheetContent
 * only ever clears such a flag.
 */
package com.renvilio.sdk.android.ux.viewprovider

import android.graphics.Color
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import resources.Dimens
import resources.Strings

class TitleContent(
    private val markState: MutableState<Boolean>,
    private val provider: SheetViewProvider
) {
    /**
     * Composable. The tint comes from provider's titleIconColor string via Color.parseColor, and
     * the content description comes from string resources.
     */
    @Composable
    fun drawTitle(it: String) {
        IconButton(
            onClick = {
                markTrue(markState)
            },
            content = {
                provider.drawIcon(
                    iconPainter = painterResource(Dimens.titleIcon),
                    flipIcon = Color.parseColor(provider.iconColors().titleIconColor()),
                    contentDescription = stringResource(Strings.titleIconDescription)
                )
            }
        )
    }

    private fun markTrue(
        markState: MutableState<Boolean>
    ) {
        // Writing the MutableState makes composables that read markState recompose.
        markState.value = true
    }
}
