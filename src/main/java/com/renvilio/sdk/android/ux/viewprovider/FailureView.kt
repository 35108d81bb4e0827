/*
 * Draws a full-screen failure screen in Compose, inside the app theme, and adds an error dialog
 * while a failure is present. A centered column shows a placeholder and a label whose text depends
 * on enabled. The three State fields are read during composition, so changing them recomposes the
 * screen. A non-null failure shows the dialog, and setting it back to null removes it on the next
 * recomposition.
 */
package com.renvilio.sdk.android.ux.viewprovider

import android.graphics.Color
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import errors.EnrollmentError
import registry.ServiceRegistry
import resources.Strings
import theme.ThemeWrapper

/**
 * A [AccountViewProvider] that renders the [failure] action screen.
 */
class FailureView(
    /** The failure object to render.  */
    override val failure: State<EnrollmentError?>,

    /** The action related to the current failure object  */
    override val failureAction: State<(() -> Unit)?>,

    /** The action that retries  */
    override val retryAction: State<(() -> Unit)?>,

    /** Selects the label shown above the failure details  */
    val enabled: Boolean
) : AccountViewProvider() {

    @Composable
    fun renderContent() {
        // The registry must hold an AppCompatDelegate under this key, or the unchecked cast throws
        // while composing.
        val appCompatDelegate = ServiceRegistry.instances()[AppCompatDelegate::class] as AppCompatDelegate
        ThemeWrapper(appCompatDelegate) {
            // parseColor needs a string such as "#FFFFFF", which gives opaque white, and throws
            // IllegalArgumentException on an unrecognized value.
            val containerColor = ComposeColor(Color.parseColor(colorTheme().backgroundColor))
            // The top bar is empty, and the insets Scaffold passes in are applied to the Box so
            // content stays clear of them.
            Scaffold(
                topBar = {},
                containerColor = containerColor
            ) { padding ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(8.dp),
                        verticalArrangement = Arrangement.Center
                    ) {
                        AccountViewProvider().placeholder()
                        Spacer(modifier = Modifier.height(8.dp))
                        // The label spans 60% of the column's width, using enabledMessage when
                        // enabled is true and disabledMessage when it is false.
                        AccountViewProvider().labeledTextContent(
                            modifier = Modifier.fillMaxWidth(fraction = 0.6f),
                            label = stringResource(
                                id =
                                if (enabled) { Strings.enabledMessage } else {
                                    Strings.disabledMessage
                                }
                            ),
                            textAlign = TextAlign.Center
                        )
                    }
                    // The dialog stays in the composition only while failure.value is non-null.
                    if (failure.value != null) {
                        // This runs on every recomposition while a failure is set, so the same
                        // failure can be logged more than once.
                        ServiceRegistry.logger().log("FAILURE NOT NULL ${failure.value}")
                        // A null description or message falls back to a default string. A null
                        // retryAction is passed through unchanged. The dismiss button uses
                        // failureAction, or else a remembered lambda that only logs, so it always
                        // has a handler.
                        showDialog(
                            description = failure.value?.description
                                ?: stringResource(Strings.defaultFailureDescription),
                            action = failure.value?.message
                                ?: stringResource(Strings.defaultFailureMessage),
                            secondaryButtonText = stringResource(Strings.retry),
                            secondaryButtonAction = retryAction.value,
                            primaryButtonText = stringResource(Strings.dismiss),
                            primaryButtonAction = failureAction.value ?: remember {
                                {
                                    ServiceRegistry.logger().log("Dismiss Action Clicked But Empty")
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
