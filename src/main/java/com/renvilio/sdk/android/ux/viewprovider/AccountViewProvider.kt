package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import android.graphics.BitmapFactory
import android.graphics.Color
import analytics.AnalyticsProvider
import resources.R
import theme.ThemeTypography

/**
 * This is a member extension on RowScope, so it can only be called inside a row-scoped content
 * lambda, such as a button's.
 */
private class TextButtonContent(private val text: String, private val color: androidx.compose.ui.graphics.Color) {
    @Composable
    fun RowScope.invoke() {
        Text(
            text = text,
            color = color,
            textAlign = TextAlign.Center,
            style = ThemeTypography.get().textButtonStyle,
        )
    }
}

private class OutlinedButtonContent(private val text: String) {
    @Composable
    fun RowScope.invoke() {
        Text(text = text, textAlign = TextAlign.Center)
    }
}

private class NonBlankTextContent(private val text: String, private val provider: AccountViewProvider) {
    @Composable
    operator fun invoke() {
        // Empty or whitespace-only text renders nothing.
        if (!text.isBlank()) {
            provider.renderCaption(
                label0 = text,
                style = ThemeTypography.get().captionStyle,
                textAlign = TextAlign.Center,
            )
        }
    }
}

private class ByteArrayImageContent(private val bytes: MutableState<ByteArray?>) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // This reads bytes.value during composition, so storing a new array in the state
        // recomposes and decodes again.
        Image(
            bitmap = BitmapFactory.decodeByteArray(bytes.value, 0, bytes.value?.size ?: 0).asImageBitmap(),
            contentDescription = stringResource(R.string.image_description),
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(10)),
            contentScale = ContentScale.Crop
        )
    }
}

private class AnimatedImageContent(
    private val bitmap: MutableState<ImageBitmap?>,
    private val contentDescription: String
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // A 1x1 blank bitmap stands in while the state is null, so the clipped Image always has a
        // bitmap to draw.
        Image(
            bitmap = bitmap.value ?: ImageBitmap(1, 1),
            contentDescription = contentDescription,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(10)),
            contentScale = ContentScale.Crop
        )
    }
}

private class OptionalTextContent(
    private val text: String?,
    private val action: (() -> Unit)?,
    private val provider: AccountViewProvider
) {
    @Composable
    operator fun invoke() {
        // Both text and action must be non-null; if either is missing, no button is shown.
        if (text != null && action != null) {
            provider.showLabeledButton(
                text = text,
                action = action,
                isPrimary = false
            )
        }
    }
}

private class ButtonContent(
    private val text: String,
    private val enabled: Boolean,
    private val provider: AccountViewProvider
) {
    @Composable
    fun RowScope.invoke() {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = text,
                modifier = Modifier.alpha(if (enabled) 0f else 1f),
                textAlign = TextAlign.Center,
            )
            if (enabled) {
                provider.placeholder()
            }
        }
    }
}

private class TopAppBarIconButtonContent(
    private val provider: AccountViewProvider,
    private val iconId: Int,
    private val contentDescription: String,
    private val iconTint: Int
) {
    @Composable
    operator fun invoke() {
        with(provider) {
            iconPainter(
                painter = painterResource(iconId),
                contentDescription = contentDescription,
                tint = iconTint
            )
        }
    }
}

private class TopAppBarNavigationButton(
    private val onClick: () -> Unit,
    private val enabled: Boolean,
    private val provider: AccountViewProvider,
    private val iconId: Int,
    private val contentDescription: String,
    private val iconTint: Int
) {
    @Composable
    operator fun invoke() {
        // The fixed event name does not say which button was clicked. The event is logged before
        // the action runs, so it is recorded even if the action throws.
        fun trackAndInvoke(action: () -> Unit) {
            AnalyticsProvider.tracker().logEvent("TopAppBarIconButtonClick")
            action.invoke()
        }
        // A disabled IconButton ignores clicks, so nothing is logged then.
        IconButton(onClick = { trackAndInvoke(onClick) }, enabled = enabled) {
            TopAppBarIconButtonContent(provider, iconId, contentDescription, iconTint).invoke()
        }
    }
}

private class CenterAlignedTopAppBarContent(
    private val visible: Boolean,
    private val navigationIcon: () -> Unit,
    private val navigationIconDescription: Boolean,
    private val provider: AccountViewProvider
) {
    @Composable
    fun RowScope.invoke() {
        // Alpha only hides the button, so it keeps its slot and the title stays centred. It still
        // takes clicks whenever navigationIconDescription is true.
        IconButton(
            onClick = navigationIcon,
            modifier = Modifier.alpha(if (visible) 1f else 0f),
            enabled = navigationIconDescription
        ) {
            TopAppBarTitleContent(provider).invoke()
        }
    }
}

private class TopAppBarTitleContent(private val provider: AccountViewProvider) {
    @Composable
    operator fun invoke() {
      with(provider) {
          // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
          // a malformed hex value.
          iconPainter(
              painter = painterResource(R.drawable.ic_top_bar_action),
              contentDescription = stringResource(R.string.top_bar_action_description),
              tint = Color.parseColor(resolveColorTheme().iconColor)
          )
      }
    }
}
