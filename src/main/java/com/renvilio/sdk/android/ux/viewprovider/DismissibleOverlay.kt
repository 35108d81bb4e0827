package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color

/**
 * Encapsulates the full-screen overlay background for modal bottom sheets.
 *
 * @param interactionSource The interaction source for tracking click events.
 */
internal class DismissibleOverlay(
    private val provider: ConfirmAmountViewProvider,
    private val interactionSource: androidx.compose.foundation.interaction.MutableInteractionSource,
) {
    /**
     * No-op click handler; the overlay consumes clicks without reacting to them.
     */
    private fun onDismiss() {
    }

    /**
     * Renders the full-screen overlay with the placeholder content.
     *
     * The [AnimatedVisibilityScope] receiver is provided by AnimatedVisibility.
     */
    @Composable
    fun AnimatedVisibilityScope.renderContent() {
        // parseColor throws IllegalArgumentException if the theme's background string is not a
        // valid color. The clickable has no indication and a no-op handler, so taps are consumed
        // without a ripple and never reach content underneath.
        val modifier =
            androidx.compose.ui.Modifier
                .fillMaxSize()
                .background(
                    Color(
                        android.graphics.Color.parseColor(provider.getColorTheme().backgroundColor),
                    ),
                ).clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = ::onDismiss,
                )

        // The column fills the screen, so the placeholder is centered on both axes.
        androidx.compose.foundation.layout.Column(
            modifier = modifier,
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            provider.placeholder()
        }
    }
}
