/*
 * Renders a Compose screen where the user supplies one front image and then continues with a Next
 * button. The constructor receives every changing input as a Compose State plus plain callbacks,
 * so RenderContent only reads values and reports taps, and recomposition follows the caller's
 * state. While progressShowing is true, the top bar is removed, the image row and Next button are
 * disabled, and a full-screen overlay catches all taps. A non-null failure composes an error
 * dialog with retry and dismiss actions.
 */
package com.renvilio.sdk.android.ux.viewprovider

import android.graphics.Color.parseColor
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import errors.EnrollmentError
import logging.Logger
import registry.ServiceRegistry
import res.Dimens
import res.Strings
import theme.TextStyles
import theme.ThemeWrapper

/**
 * Keeps no mutable state of its own. failure, failureAction and retryAction override members of
 * UxViewProviderBase, and the error dialog at the end of RenderContent reads them.
 */
class ViewProviderScreen(
    private val progressShowing: State<Boolean>,
    private val navigationBackClicked: () -> Unit,
    private val moreClicked: () -> Unit,
    private val frontImageClicked: () -> Unit,
    private val nextClicked: () -> Unit,
    private val frontImageData: State<Any?>,
    override val failure: State<EnrollmentError?>,
    override val failureAction: State<(() -> Unit)?>,
    override val retryAction: State<(() -> Unit)?>,
) : UxViewProviderBase() {

    /**
     * Computed on each read, so it follows frontImageData. A present image gives 1f and a null
     * image gives 0.05f, which makes the colour bar at showColorBar almost invisible until an
     * image exists.
     */
    private val frontImageAlpha: Float
        get() = if (frontImageData.value != null) 1f else 0.05f

    /**
     * Inside the Box, the content column is composed first, then the progress overlay, then the
     * error dialog. Later Box children draw above earlier ones, so this order puts the overlay on
     * top of the content.
     */
    @Composable
    fun RenderContent() {

        // The state holder itself is remembered, not its current value
        val frontImage = remember { frontImageData }

        // The registry must hold an AppCompatDelegate under that class key. If it does not, the
        // cast throws during composition.
        ThemeWrapper.Apply(
            ServiceRegistry.instances()[AppCompatDelegate::class] as AppCompatDelegate
        ) {

            // The top bar is composed only while no progress is showing, so its back and more
            // actions cannot be reached during loading.
            Scaffold(
                containerColor = Color(parseColor(colorTheme().backgroundColor)),
                topBar = {
                    if (progressShowing.value.not()) {
                        // Uses the same theme backgroundColor for the tint as for the Scaffold
                        // container.
                        CommonTopBar(
                            navigationIcon = navigationBackClicked,
                            actionIcon = Dimens.moreIcon,
                            tint = Color(parseColor(colorTheme().backgroundColor)),
                            onActionClicked = moreClicked
                        )
                    }
                }
            ) { internalPadding ->

                Box(modifier = Modifier.fillMaxSize().padding(internalPadding)) {

                    // All four paddings are zero, so this column fills the padded Box and paints
                    // the secondary background behind everything below.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(
                                start = 0.dp,
                                top = 0.dp,
                                end = 0.dp,
                                bottom = 0.dp
                            )
                            .background(Color(parseColor(colorTheme().secondaryBackgroundColor)))
                    ) {
                        // Remembered so the scroll position survives recomposition, for example
                        // when progress or image state changes.
                        val scrollState = rememberScrollState()

                        // weight(1f, fill = true) gives this scrolling column all the height of
                        // the outer column.
                        Column(
                            modifier = Modifier
                                .verticalScroll(scrollState)
                                .weight(1f, fill = true)
                        ) {

                            // The header block uses the primary background so it stands out
                            // against the secondary background around it.
                            Column(
                                modifier = Modifier
                                    .background(Color(parseColor(colorTheme().backgroundColor)))
                            ) {
                                // Header order is heading, subheading, instruction, illustration
                                // and footnote, separated by 16, 16, 8 and 8 dp spacers. A final 8
                                // dp spacer follows outside this padded column.
                                Column(
                                    modifier = Modifier.padding(
                                        start = 16.dp,
                                        end = 16.dp,
                                        top = 0.dp,
                                        bottom = 8.dp
                                    )
                                ) {
                                    renderCaption(
                                        text = stringResource(Strings.heading),
                                        style = TextStyles.typography().heading,
                                    )

                                    Spacer(modifier = Modifier.height(16.dp))
                                    // FontFamily.Default is passed only here, so the subheading's
                                    // font family differs from the other captions in this block.
                                    renderCaption(
                                        text = stringResource(Strings.subheading),
                                        style = TextStyles.typography().body,
                                        fontFamily = FontFamily.Default,
                                    )
                                    Spacer(modifier = Modifier.height(16.dp))
                                    // The extra 16 dp horizontal padding stacks on the block's own
                                    // 16 dp, so the centred instruction sits 32 dp from each edge.
                                    renderCaption(
                                        modifier = Modifier.padding(
                                            horizontal = 16.dp,
                                            vertical = 0.dp
                                        ),
                                        text = stringResource(Strings.instruction),
                                        style = TextStyles.typography().body,
                                        textAlign = TextAlign.Center,
                                    )
                                    Spacer(modifier = Modifier.height(8.dp))
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.Center
                                    ) {
                                        // Height is fixed at 50 dp, and the Row's centred
                                        // arrangement places the illustration horizontally.
                                        Image(
                                            painter = painterResource(id = Dimens.illustration),
                                            contentDescription = stringResource(Strings.illustrationDescription),
                                            modifier = Modifier
                                                .height(50.dp)
                                        )
                                    }
                                    Spacer(modifier = Modifier.height(8.dp))
                                    // Uses renderLabel rather than renderCaption. It has the same
                                    // 16 dp extra inset and centring as the instruction, so it
                                    // also sits 32 dp from each edge.
                                    renderLabel(
                                        modifier = Modifier.padding(
                                            horizontal = 16.dp,
                                            vertical = 0.dp
                                        ),
                                        text = stringResource(Strings.footnote),
                                        style = TextStyles.typography().body,
                                        textAlign = TextAlign.Center,
                                    )

                                }
                                Spacer(modifier = Modifier.height(8.dp))

                            }

                            // Reading frontImageAlpha here reads frontImageData.value inside
                            // composition, so the bar updates when an image arrives.
                            showColorBar(frontImageAlpha)
                            // Front image section
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        start = 32.dp,
                                        end = 32.dp,
                                        top = 16.dp,
                                        bottom = 0.dp
                                    )
                                    .background(Color(parseColor(colorTheme().secondaryBackgroundColor))),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The front image section has 32 dp side margins and 16 dp top
                                // padding on the secondary background, with its children centred
                                // horizontally.
                                renderCaption(
                                    text = stringResource(Strings.frontImageTitle),
                                    style = TextStyles.typography().sectionTitle,
                                )

                                Spacer(modifier = Modifier.height(16.dp))
                                // Passes the remembered State holder rather than its value, so the
                                // row reads the current image itself. enabled is false whenever
                                // progress is showing, so image taps are ignored during loading.
                                showClickableRow(
                                    text = stringResource(Strings.frontImageLabel),
                                    imageData = frontImage,
                                    clickable = frontImageClicked,
                                    enabled = !progressShowing.value,
                                )
                                Spacer(modifier = Modifier.height(16.dp))
                            }
                            Spacer(modifier = Modifier.weight(1f))

                            // Button area
                            Column(
                                modifier = Modifier
                                    .background(Color(parseColor(colorTheme().secondaryBackgroundColor)))
                            ) {
                                // Both conditions are needed. With an image set but progress
                                // showing, enabled is false. With no image and no progress, it is
                                // also false.
                                val enabled = frontImageData.value != null && !progressShowing.value
                                // The lambda defers the call, so nextClicked runs only on a tap.
                                renderButton(
                                    text = stringResource(Strings.next),
                                    clickable = { nextClicked() },
                                    enabled = enabled,
                                )
                                // A 16 dp spacer sits on each side of placeholder at the bottom of
                                // the button area.
                                Spacer(modifier = Modifier.height(16.dp))
                                placeholder()
                                Spacer(modifier = Modifier.height(16.dp))
                            }
                        }
                    }

                    // Remembered so the same source survives recomposition. It is used only by the
                    // overlay's clickable, whose null indication suppresses the ripple.
                    val interactionSource = remember { MutableInteractionSource() }

                    // progress overlay
                    AnimatedVisibility(
                        visible = progressShowing.value,
                        content = {
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color(parseColor(colorTheme().backgroundColor)))
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null,
                                        onClick = {},
                                    ),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                showProgress()
                            }
                        }
                    )

                    // The dialog is composed whenever failure is non-null, whether or not the
                    // progress overlay is visible.
                    if (failure.value != null) {
                        // Null fields fall back to literals. A failure whose title and message are
                        // both null shows "Error" and "There was an unknown error.".
                        val title = failure.value?.title ?: "Error"
                        val message = failure.value?.message ?: "There was an unknown error."
                        val retryText = stringResource(Strings.retry)
                        // Passed to the dialog as onConfirm without a fallback, so a null
                        // retryAction reaches showErrorDialog as null.
                        val retry = retryAction.value
                        val dismissText = stringResource(Strings.dismiss)
                        // When no failureAction is set, dismissing only writes a log line through
                        // the registry's logger and leaves failure as it is.
                        val dismiss = failureAction.value ?: {
                            Logger.log(ServiceRegistry.logger(), "Dismiss Action Clicked But Empty")
                        }
                        showErrorDialog(
                            title = title,
                            message = message,
                            dismissText = dismissText,
                            onDismiss = dismiss,
                            confirmText = retryText,
                            onConfirm = retry,
                        )
                    }
                }
            }
        }
    }
}
