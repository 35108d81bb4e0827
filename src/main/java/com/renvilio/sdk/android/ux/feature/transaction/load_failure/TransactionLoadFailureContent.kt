/*
 * Builds a ResultScreen from the fragment's decoded failure response, string resources and a
 * theme-dependent icon tint, then routes its three buttons to the fragment's companion entry
 * points. The SDK theme and the AppCompatDelegate are both looked up in ServiceRegistry and cast
 * on every composition, so both must be registered before this content is composed. The action
 * button runs retryLoad and then closeFlow, the close button runs closeFlow alone, and the
 * navigation button runs prepareNavigation before navigating.
 */
package com.renvilio.sdk.android.ux.feature.transaction.load_failure

import android.graphics.Color
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.Navigation
import com.renvilio.sdk.android.ux.viewprovider.ResultScreen
import com.renvilio.sdk.kotlin.ux.IngoSdkTheme
import theme.ThemeWrapper
import registry.ServiceRegistry
import resources.ActionIds
import resources.ResourceInts
import resources.StringIds

// Renders the transaction load failure screen inside the fragment's compose view.
internal class TransactionLoadFailureContent(
    private val fragment: TransactionLoadFailureFragment,
    private val view: ComposeView,
) {

    @Composable
    fun composeContent() {
        val sdkTheme = ServiceRegistry.services().get(IngoSdkTheme::class) as IngoSdkTheme
        // getFailureResponse decodes the fragment arguments on every call, so the same JSON is
        // parsed twice per composition, once for each field.
        val title = TransactionLoadFailureFragment.getFailureResponse(fragment = fragment).title
        val description = TransactionLoadFailureFragment.getFailureResponse(fragment = fragment).description
        val actionTitle = fragment.getString(StringIds.actionTitle)
        val titleAccessibility = fragment.getString(StringIds.titleAccessibility)
        val descriptionAccessibility = view.context.getString(StringIds.descriptionAccessibility)
        val iconId = ResourceInts.icon
        val themePreference = ServiceRegistry.services().get(AppCompatDelegate::class) as AppCompatDelegate
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the chosen
        // palette's iconColor must be a colour string such as "#RRGGBB".
        val iconTintColor = Color.parseColor(
            if (ThemeWrapper.isDarkTheme(themePreference)) {
                sdkTheme.dark
            } else {
                sdkTheme.light
            }.iconColor,
        )

        ResultScreen(
            title = title,
            description = description,
            onActionButtonClick = {
                retryThenClose(fragment = fragment)
            },
            titleAccessibility = titleAccessibility,
            onCloseButtonClick = {
                closeFragment(fragment = fragment)
            },
            navigationTitle = actionTitle,
            onNavigationButtonClick = {
                openNavigation(fragment = fragment, view = view)
            },
            iconId = iconId,
            iconTintColor = iconTintColor,
            descriptionAccessibility = descriptionAccessibility,
        ).Content()
    }

    private companion object {
        fun openNavigation(fragment: TransactionLoadFailureFragment, view: ComposeView) {
            // The tracking call runs first; findNavController then throws IllegalStateException if
            // no NavController is attached to this view or its parents.
            TransactionLoadFailureFragment.prepareNavigation(fragment = fragment)
            Navigation
                .findNavController(view)
                .navigate(ActionIds.navigationAction)
        }

        fun closeFragment(fragment: TransactionLoadFailureFragment) {
            TransactionLoadFailureFragment.closeFlow(fragment = fragment)
        }

        /**
         * Both steps run on every action press, so the screen's exit is reported right after the
         * retry call.
         */
        fun retryThenClose(fragment: TransactionLoadFailureFragment) {
            TransactionLoadFailureFragment.retryLoad(fragment = fragment)
            TransactionLoadFailureFragment.closeFlow(fragment = fragment)
        }
    }
}
