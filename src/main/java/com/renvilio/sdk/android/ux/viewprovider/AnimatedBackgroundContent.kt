/*
 * Draws a full-screen overlay in the provider's background color that centers a placeholder above
 * a loading caption and swallows taps. The invoke operator takes the AnimatedVisibilityScope from
 * an animated-visibility block and runs the private renderer with it as receiver. The interaction
 * source is supplied by the caller.
 */
package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import resources.Strings

/**
 * The loading overlay, drawn in an AnimatedVisibilityScope.
 */
internal class AnimatedBackgroundContent(
    private val viewProvider: SheetViewProvider,
    private val source: MutableInteractionSource,
) {
    /**
     * Empty target for the overlay's click handler.
     */
    private fun noOp() {}

    @Composable
    private fun AnimatedVisibilityScope.renderBackground() {
        // parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // provider's backgroundColor must hold a valid color string such as #RRGGBB.
        val backgroundColor =
            Modifier
                .fillMaxSize()
                .background(Color(android.graphics.Color.parseColor(viewProvider.colors().backgroundColor)))

        // Indication is null, so taps draw no ripple, while the caller's interaction source still
        // receives the press events.
        Column(
            // The click handler does nothing; it only keeps taps from reaching what lies below.
            modifier =
                backgroundColor.clickable(
                    interactionSource = source,
                    indication = null,
                    onClick = { noOp() },
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            viewProvider.placeholder()
            Spacer(modifier = Modifier.height(16.dp))
            // The caption is capped at 60 percent of the overlay's width and centered, so long
            // loading text wraps in the middle of the screen.
            viewProvider.renderCaption(
                modifier = Modifier.fillMaxWidth(fraction = 0.6f),
                title = stringResource(Strings.loadingMessage),
                textAlign = TextAlign.Center,
            )
        }
    }

    @Composable
    operator fun invoke(
        p1: AnimatedVisibilityScope,
    ) {
        val animatedContentScope: AnimatedVisibilityScope = p1
        animatedContentScope.renderBackground()
    }
}
