/*
 * Shows a Compose screen where the user adds a front ID image, a back ID image and a selfie, then
 * presses Next. Every piece of changing data comes from the caller as a MutableState or a
 * callback: images, the progress flag, dialog flags, the failure and its actions. The screen reads
 * this state while composing, so it redraws whenever the caller changes a value. Several dialog
 * flags are also cleared from inside the screen. While the progress flag is true, a full-screen
 * overlay covers the form and the top bar, cards and Next button are hidden or disabled.
 */
package com.renvilio.sdk.android.ux.viewprovider

import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import registry.ServiceRegistry as ComponentManager
import errors.EnrollmentError
import resources.Drawables
import resources.Strings
import theme.TextStyles
import theme.ThemeWrapper

/**
 * The screen owns none of its state. Each MutableState is shared with the caller, and the click
 * lambdas are passed straight to the widgets. Any change the caller makes, such as setting an
 * image Bitmap or clearing progressShowing, shows up on the next recomposition without other
 * signalling. The three overridden properties make failure, failureAction and retryAction part of
 * the AccountViewProvider contract, so code holding the base type can raise or clear the error
 * dialog.
 */
class IdCaptureScreen(
    private val progressShowing: MutableState<Boolean>,
    private val navigationBackClicked: () -> Unit,
    private val moreClicked: () -> Unit,
    private val frontImageClicked: () -> Unit,
    private val backImageClicked: () -> Unit,
    private val selfieImageClicked: () -> Unit,
    private val nextClicked: () -> Unit,
    private val frontImageData: MutableState<Bitmap?>,
    private val backImageData: MutableState<Bitmap?>,
    private val selfieImageData: MutableState<Bitmap?>,
    private val showCameraRationaleDialog: MutableState<Boolean>,
    private val requestCameraPermission: () -> Unit,
    private val showCameraDeniedDialog: MutableState<Boolean>,
    override val failure: MutableState<EnrollmentError?>,
    override val failureAction: MutableState<(() -> Unit)?>,
    override val retryAction: MutableState<(() -> Unit)?>,
    ): AccountViewProvider() {

    /**
     * Must be called from a composable context. It reads progressShowing, the three image states
     * and the dialog flags during composition, so writing any of them schedules a recomposition
     * that rebuilds the affected parts.
     */
    @Composable
    fun Content() {
        // remember with no key keeps the first value for the life of this composition. Because
        // frontImageData is a constructor val, this is the same MutableState object, and the front
        // card reads the caller's state through it.
        val frontImage = remember {
            frontImageData
        }

            // The theme wrapper needs the AppCompatDelegate registered under its own class key.
            // The `as` cast throws if the registry has no entry for that key or holds another
            // type.
            ThemeWrapper(ComponentManager.registry()[AppCompatDelegate::class] as AppCompatDelegate) {

                // android.graphics.Color.parseColor throws IllegalArgumentException on a string it
                // cannot parse. So every colorTheme() colour used here must be a valid colour
                // string, or composition fails.
                Scaffold(
                    topBar = {
                             if(!progressShowing.value){
                                 // While progress is showing, the top bar is left out entirely, so
                                 // back and more cannot be pressed during the wait.
                                 NavigationGroup(
                                     onLeftClick = navigationBackClicked,
                                     leftButtonIcon = Drawables.navigationBack,
                                     backgroundColor = Color(android.graphics.Color.parseColor(colorTheme().backgroundColor)),
                                     onRightClick = moreClicked
                                 )
                             }
                    },
                    containerColor = Color(android.graphics.Color.parseColor(colorTheme().backgroundColor)),
                    content = { contentPadding ->
                        Box(modifier = Modifier
                            .fillMaxSize()
                            .padding(contentPadding)) {
                            // This outer column paints the secondary background behind the whole
                            // body. The scroll area below takes the remaining height through its
                            // weight.
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                    .background(Color(android.graphics.Color.parseColor(colorTheme().secondaryBackgroundColor))),
                                verticalArrangement = Arrangement.Top
                            ) {
                                // weight(1f, true) gives this scrollable column all leftover
                                // height of the parent column. rememberScrollState(0) starts at
                                // the top and keeps the scroll position across recompositions.
                                Column(
                                    modifier = Modifier
                                        .verticalScroll(
                                            rememberScrollState(0)
                                        )
                                        .weight(1f, true),
                                    verticalArrangement = Arrangement.Top
                                ) {
                                    // The header block uses the primary background, which sets it
                                    // apart from the secondary background of the capture sections
                                    // below.
                                    Column(
                                        modifier = Modifier.background(
                                            Color(
                                                android.graphics.Color.parseColor(
                                                    colorTheme().backgroundColor
                                                )
                                            )
                                        ),
                                        verticalArrangement = Arrangement.Top
                                    ) {
                                        Column(
                                            modifier = Modifier.padding(
                                                start = 16.dp,
                                                top = 0.dp,
                                                end = 16.dp,
                                                bottom = 8.dp
                                            ),
                                            verticalArrangement = Arrangement.Top
                                        ) {
                                            // The heading, description and detail captions appear
                                            // in that order with 16, 16 and 8 dp gaps. The block
                                            // then adds another 8 dp of bottom padding and 8 dp of
                                            // spacer.
                                            showCaption(text = stringResource(Strings.idCaptureTitle), style = TextStyles.current().heading)
                                            Spacer(Modifier.height(16.dp))

                                            showCaption(text = stringResource(Strings.idCaptureDescription), style = TextStyles.current().body)
                                            Spacer(Modifier.height(16.dp))

                                            showCaption(text = stringResource(Strings.idCaptureDetails), style = TextStyles.current().detail)
                                            Spacer(Modifier.height(8.dp))
                                        }
                                        Spacer(Modifier.height(8.dp))
                                    }

                                    // computeCompletionFraction reads the three image states
                                    // during composition, so setting or clearing any image redraws
                                    // this bar with the new fraction.
                                    showColorBar(computeCompletionFraction())

                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(
                                                start = 32.dp,
                                                top = 16.dp,
                                                end = 32.dp,
                                                bottom = 0.dp
                                            )
                                            .background(
                                                Color(
                                                    android.graphics.Color.parseColor(
                                                        colorTheme().secondaryBackgroundColor
                                                    )
                                                )
                                            ),
                                        verticalArrangement = Arrangement.Top
                                    ) {
                                        showCaption(text = stringResource(Strings.idDocumentCaption), style = TextStyles.current().subheading)
                                        Spacer(Modifier.height(16.dp))

                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceAround
                                        ) {
                                            // Each card box has weight 0.5 with an 8 dp spacer
                                            // between them, so the front and back cards split the
                                            // row width equally. Cards are disabled while progress
                                            // is showing.
                                            Box(modifier = Modifier.weight(0.5f), contentAlignment = Alignment.Center){
                                                showBitmapCard(
                                                    text = stringResource(Strings.frontImageLabel),
                                                    image = frontImage,
                                                    onClick = frontImageClicked,
                                                    icon = Drawables.frontImage,
                                                    enabled = !progressShowing.value
                                                )
                                            }
                                            Spacer(Modifier.width(8.dp))
                                            Box(modifier = Modifier.weight(0.5f), contentAlignment = Alignment.Center){
                                                // This card gets backImageData directly, while the
                                                // front card gets the remembered frontImage. Both
                                                // are the caller's own MutableState objects.
                                                showBitmapCard(
                                                    text = stringResource(Strings.backImageLabel),
                                                    image = backImageData,
                                                    onClick = backImageClicked,
                                                    icon = Drawables.backImage,
                                                    enabled = !progressShowing.value
                                                )
                                            }
                                        }
                                    }

                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(
                                                start = 32.dp,
                                                top = 16.dp,
                                                end = 32.dp,
                                                bottom = 16.dp
                                            )
                                            .background(
                                                Color(
                                                    android.graphics.Color.parseColor(
                                                        colorTheme().secondaryBackgroundColor
                                                    )
                                                )
                                            ),
                                        verticalArrangement = Arrangement.Top
                                    ) {
                                        showCaption(text = stringResource(Strings.selfieCaption), style = TextStyles.current().subheading)
                                        Spacer(Modifier.height(16.dp))

                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceAround
                                        ) {
                                            // The selfie box has the same 0.5 weight and 8 dp
                                            // spacer as the ID row, paired with an empty box. So
                                            // the selfie card ends up the same width and left
                                            // position as the front card above.
                                            Box(modifier = Modifier.weight(0.5f), contentAlignment = Alignment.Center){
                                                showBitmapCard(
                                                    text = stringResource(Strings.selfieImageLabel),
                                                    image = selfieImageData,
                                                    onClick = selfieImageClicked,
                                                    icon = Drawables.selfieImage,
                                                    enabled = !progressShowing.value
                                                )
                                            }
                                            Spacer(Modifier.width(8.dp))
                                            //keeping a layout for the space
                                            Box(modifier = Modifier.weight(0.5f))
                                        }
                                    }

                                    // This weighted spacer sits between the selfie section and the
                                    // Next button block inside the scroll column.
                                    Spacer(Modifier.weight(1f))
                                    Column(
                                        modifier = Modifier.background(
                                            Color(
                                                android.graphics.Color.parseColor(
                                                    colorTheme().secondaryBackgroundColor
                                                )
                                            )
                                        ),
                                        verticalArrangement = Arrangement.Top
                                    ) {
                                        // Next is enabled only when progress is off and all three
                                        // images are non-null. For example, with front and back
                                        // set but selfie null, the button stays disabled even
                                        // though the bar shows two thirds.
                                        showLabeledButton(
                                            text = stringResource(Strings.next),
                                            onClick = {
                                                nextClicked()
                                            },
                                            enabled = !progressShowing.value && frontImageData.value != null && backImageData.value != null && selfieImageData.value != null
                                        )
                                        Spacer(Modifier.height(16.dp))
                                        showResponseHeader()
                                        Spacer(Modifier.height(16.dp))
                                    }
                                }
                            }

                            // The interaction source is remembered so the overlay's clickable
                            // keeps one instance across recompositions, not a new one each time.
                            val localSource = remember {
                                MutableInteractionSource()
                            }
                            // The overlay comes after the form in the same Box, so it is drawn on
                            // top and fills it. Its clickable has an empty onClick and no
                            // indication. It takes taps so nothing underneath receives them, and
                            // it shows no ripple.
                            if (progressShowing.value) {
                                Column(
                                    modifier = Modifier
                                        .clickable(
                                            interactionSource = localSource,
                                            indication = null,
                                            onClick = {}
                                        )
                                        .fillMaxSize()
                                        .background(
                                            Color(
                                                android.graphics.Color.parseColor(
                                                    colorTheme().backgroundColor
                                                )
                                            )
                                        ),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    placeholder()
                                    Spacer(Modifier.height(16.dp))
                                    showCaption(
                                        modifier = Modifier.fillMaxWidth(0.6F),
                                        text = stringResource(Strings.pleaseWait),
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }

                            // Confirm clears the flag before calling requestCameraPermission, so
                            // the rationale dialog is gone even if the permission flow shows its
                            // own UI. Dismissing only clears the flag. Cancel does nothing here.
                            if(showCameraRationaleDialog.value){
                                showCameraPermissionRationaleDialog(
                                    onConfirm = {
                                        showCameraRationaleDialog.value = false
                                        requestCameraPermission()
                                    },
                                    onDismissRequest = {
                                        showCameraRationaleDialog.value = false
                                    },
                                    onCancel = {}
                                )
                            }

                            // The denied dialog has an empty text slot and no cancel behaviour.
                            // Its only effect is that OK clears showCameraDeniedDialog, which
                            // removes it on the next recomposition.
                            if(showCameraDeniedDialog.value){
                                showSimpleDialog(
                                    text = {},
                                    ok = {
                                        showCameraDeniedDialog.value=false
                                    },
                                    cancel = {}
                                )
                            }

                            // failure is the same state passed to the constructor, so setting it
                            // to null from outside is what closes this dialog.
                            if(failure.value != null){
                                // Title and message fall back to fixed English text when the
                                // error's fields are null. retryAction is passed through even when
                                // null. The dismiss action falls back to a logging lambda when
                                // failureAction is null, so dismiss always has something to run.
                                showDialog(
                                    title = failure.value?.title ?: "Error",
                                    description = failure.value?.message ?: "There was an unknown error.",
                                    retryLabel = stringResource(Strings.retry),
                                    retryAction = retryAction.value,
                                    dismissLabel = stringResource(Strings.dismiss),
                                    dismissAction = failureAction.value ?: {
                                        // This fallback only logs. It does not clear failure, so
                                        // the dialog stays until the caller sets failure to null.
                                        ComponentManager.logger.warn("Dismiss Action Clicked But Empty")
                                    }
                                )
                            }
                        }
                    })
            }
    }

    /**
     * Counts how many of the three images are non-null and maps that count to a fill fraction for
     * the colour bar. It reads state values, so calling it during composition subscribes the
     * caller to those images.
     */
    private fun computeCompletionFraction():Float{
        val front = if(frontImageData.value != null) 1 else 0
        val back = if(backImageData.value != null) 1 else 0
        val selfie = if(selfieImageData.value != null) 1 else 0

        val fraction = front + back + selfie

        // With no images the bar still shows 0.1 rather than empty. Otherwise the count is
        // multiplied by about one third. One image gives about 0.333, two about 0.667, and three
        // gives roughly 1.0 in float arithmetic.
        return when(fraction){
            0 -> 0.1f
            else -> { (fraction * 0.33333333333333f) }
        }
    }
}
