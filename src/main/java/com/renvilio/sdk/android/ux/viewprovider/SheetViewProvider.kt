/*
 * Renders the check-capture screen from the state and callbacks it is given, plus one piece of
 * state it owns: whether the fees sheet is open. The owner drives it by writing isLoading, the two
 * image bitmaps, the failure and the two location-dialog flags, while taps only call back. Content
 * lays out the header, the title, the two image rows and Next. It then stacks on top, in order,
 * the loading overlay, the fees sheet, and the failure, location-denied and rationale dialogs.
 * Helper classes such as TitleContent, SheetContent and FeesSheetContent receive this provider
 * itself.
 */
package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import errors.EnrollmentError
import java.math.BigDecimal
import resources.Drawables
import resources.R
import resources.Strings

/**
 * The check-capture screen: the front and the back of the check (each opens the capture), the
 * fees sheet behind the title's icon, the loading overlay while the images are sent, and the
 * screen's dialogs (failure, location denied, why location is needed).
 */
@OptIn(ExperimentalMaterial3Api::class)
class SheetViewProvider(
    private val isLoading: MutableState<Boolean>,
    private val onClose: () -> Unit,
    private val isFromAccountSelection: Boolean,
    private val onMore: () -> Unit,
    private val onFrontImage: () -> Unit,
    private val onBackImage: () -> Unit,
    private val onNext: () -> Unit,
    private val onOpenAppSettings: () -> Unit,
    private val frontImageBitmap: MutableState<ImageBitmap?>,
    private val backImageBitmap: MutableState<ImageBitmap?>,
    private val showPermissionDialog: MutableState<Boolean>,
    private val showRationaleDialog: MutableState<Boolean>,
    private val onLocationDenied: () -> Unit,
    private val onFeesInfo: (Boolean) -> Unit,
    private val failureState: MutableState<EnrollmentError?>,
    private val primaryActionState: MutableState<(() -> Unit)?>,
    private val retryActionState: MutableState<(() -> Unit)?>,
) : UxViewProviderBase() {

    /** The colours of the title's and the sheet's icons. */
    class IconColors(private val color: String) {
        /**
         * Both colours come from the one string given, so the title and sheet icons always match.
         */
        fun titleIconColor() = color
        fun actionIconColor() = color
    }

    /** Told when the fees sheet shows (true) or hides (false). */
    val onSheetChanged get() = onFeesInfo

    /**
     * Builds a new IconColors on each call from the theme's current icon colour.
     */
    fun iconColors() = IconColors(colorTheme().iconColor)

    fun colors() = colorTheme()

    /** A fee as a percentage of the check, or nothing for a missing fee (-1.0). */
    fun formatFee(fee: Double): String =
        if (fee < 0) "" else BigDecimal.valueOf(fee).stripTrailingZeros().toPlainString() + "%"

    /**
     * Passes all four styling values straight to renderCaption.
     */
    @Composable
    fun drawText(text: String, font: TextStyle, fontWeight: FontWeight, textAlign: TextAlign) =
        renderCaption(text = text, style = font, fontWeight = fontWeight, textAlign = textAlign)

    @Composable
    fun drawIcon(iconPainter: Painter, flipIcon: Int, contentDescription: String? = null) =
        iconPainter(painter = iconPainter, contentDescription = contentDescription, tint = flipIcon)

    @Composable
    fun Content() {
        // Remembered local state: it survives recomposition but starts false again whenever
        // Content re-enters the composition. In this method only TitleContent and SheetContent
        // receive it, and the sheet's dismiss request sets it false.
        val showSheet = remember { androidx.compose.runtime.mutableStateOf(false) }
        Column {
            // The navigation icon depends on isFromAccountSelection, while onClose and onMore are
            // wired the same either way.
            showNavigationHeader(onClose, if (isFromAccountSelection) Drawables.navigationIcon else resources.Dimens.actionIcon, onMore)
            Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                renderCaption(text = stringResource(R.string.ingo_capture_check_title), style = theme.TextStyles.current().title)
                TitleContent(showSheet, this@SheetViewProvider).drawTitle(stringResource(R.string.ingo_capture_check_title))
            }
            // Each row reads its own bitmap state, and tapping it calls the matching capture
            // callback.
            showClickableRow(text = stringResource(R.string.ingo_check_front_label), imageData = frontImageBitmap, onClick = onFrontImage)
            showClickableRow(text = stringResource(R.string.ingo_check_back_label), imageData = backImageBitmap, onClick = onBackImage)
            Spacer(modifier = Modifier.height(16.dp))
            // Next needs both images and no request in flight. A front image with a null back
            // gives false, and both images set with isLoading true also gives false.
            showLabeledButton(text = stringResource(Strings.next), action = onNext,
                enabled = frontImageBitmap.value != null && backImageBitmap.value != null && !isLoading.value)
            showResponseHeader()
        }
        // Composed after the Column, so the overlay covers the form while it animates in and out
        // with isLoading.
        AnimatedVisibility(visible = isLoading.value) {
            AnimatedBackgroundContent(this@SheetViewProvider, remember { MutableInteractionSource() }).invoke(this)
        }
        if (showSheet.value) {
            // Created inside the if, so a fresh sheet state is made each time the sheet opens and
            // dropped when it closes.
            val sheetState = rememberModalBottomSheetState()
            val scope = rememberCoroutineScope()
            // Keyed on sheetState, the observer starts once per opening, and its coroutine is
            // cancelled when the sheet leaves the composition.
            LaunchedEffect(sheetState) { SheetStateObserver(sheetState, this@SheetViewProvider).observe() }
            // Dismissing by swipe or by tapping outside sets showSheet false, which removes the
            // whole sheet block on the next recomposition.
            ModalBottomSheet(onDismissRequest = { showSheet.value = false }, sheetState = sheetState) {
                // SheetContent receives the scope, the sheet state and showSheet, whereas
                // FeesSheetContent receives only the provider.
                SheetContent(this@SheetViewProvider, scope, sheetState, showSheet).renderSheetContent()
                FeesSheetContent(this@SheetViewProvider).invoke(this)
            }
        }
        failureState.value?.let { failure ->
            showDialog(title = failure.message, description = failure.errorMessage,
                primaryButtonAction = primaryActionState.value, retryAction = retryActionState.value)
        }
        // Both buttons hide the dialog; the settings button hides it first and then calls
        // onOpenAppSettings.
        if (showPermissionDialog.value) {
            showDialog(title = stringResource(R.string.ingo_location_denied_title), description = stringResource(R.string.ingo_location_denied_message),
                primaryButtonAction = { showPermissionDialog.value = false },
                secondaryButtonText = stringResource(R.string.ingo_open_settings),
                secondaryButtonAction = { showPermissionDialog.value = false; onOpenAppSettings() })
        }
        // Its only button hides the rationale and then calls onLocationDenied.
        if (showRationaleDialog.value) {
            showDialog(title = stringResource(R.string.ingo_location_rationale_title), description = stringResource(R.string.ingo_location_rationale_message),
                primaryButtonText = stringResource(Strings.next), primaryButtonAction = { showRationaleDialog.value = false; onLocationDenied() })
        }
    }
}
