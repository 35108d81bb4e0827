/*
 * Renders the screen for a legal document that is waiting for the customer's acceptance. It is
 * driven entirely by the MutableState values and callbacks it is built with. Content reads each
 * state's value, so the owner updates the screen by writing those states. isLoading swaps the text
 * for progress and disables both buttons, message carries the document's HTML, and a non-null
 * failureState raises the dialog. Clicks are only forwarded to the callbacks, and the class
 * changes no state itself.
 */
package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.renvilio.sdk.kotlin.common.core.http.response.LegalDocument
import errors.EnrollmentError
import resources.Drawables
import resources.R
import resources.Strings

/**
 * The pending legal document screen: its title, the document's text (from its HTML), and the
 * buttons to accept or decline it; progress while it loads or its acceptance is sent, and the
 * failure dialog.
 */
class LegalDocumentsPendingAcceptanceContent(
    private val onNavigateBack: () -> Unit,
    private val onAcceptClick: () -> Unit,
    private val onDeclineClick: () -> Unit,
    private val currentDocument: MutableState<LegalDocument?>,
    private val isLoading: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val titleText: MutableState<String>,
    private val failureState: MutableState<EnrollmentError?>,
    private val primaryActionState: MutableState<(() -> Unit)?>,
    private val retryActionState: MutableState<(() -> Unit)?>,
) : UxViewProviderBase() {

    @Composable
    fun Content() {
        Column {
            // The decline callback is also handed to the top bar, next to onNavigateBack.
            CommonTopBar(onNavigateBack, Drawables.ic_close, androidx.compose.ui.graphics.Color.Transparent, onDeclineClick)
            renderCaption(text = titleText.value, style = theme.TextStyles.current().title, modifier = Modifier.padding(horizontal = 16.dp))
            // A null document shows an empty caption here instead of failing.
            renderCaption(text = currentDocument.value?.title.orEmpty(), modifier = Modifier.padding(horizontal = 16.dp))
            // weight(1f) gives the scrolling text whatever height the header and the buttons leave
            // over.
            Column(modifier = Modifier.weight(1f).padding(16.dp).verticalScroll(rememberScrollState())) {
                if (isLoading.value) {
                    showProgress()
                } else {
                    // Compact-mode HTML parsing followed by toString keeps only the plain text, so
                    // links and styling are dropped.
                    renderCaption(text = HtmlCompat.fromHtml(message.value, HtmlCompat.FROM_HTML_MODE_COMPACT).toString())
                }
            }
            showLabeledButton(text = stringResource(Strings.ACCEPT), action = onAcceptClick, enabled = !isLoading.value)
            Spacer(modifier = Modifier.height(8.dp))
            showLabeledButton(text = stringResource(R.string.ingo_decline), action = onDeclineClick, isPrimary = false, enabled = !isLoading.value)
            showResponseHeader()
        }
        // This is composed after the Column, so the dialog draws over it, and it stays up as long
        // as failureState holds an error.
        failureState.value?.let { failure ->
            showDialog(title = failure.message, description = failure.errorMessage,
                primaryButtonAction = primaryActionState.value, retryAction = retryActionState.value)
        }
    }
}
