/*
 * Builds a scrolling Compose support screen from five click callbacks. It shows a top bar with a
 * back action, a history section, a legal section with two rows split by a thin divider, an
 * outlined customer-service button, and a response header. Colours come from the inherited
 * colorTheme and switch with dark mode, which is read from an AppCompatDelegate taken from
 * ServiceRegistry. Each row and button only calls its matching constructor callback, so what
 * happens on a click is up to the caller.
 */
package com.renvilio.sdk.android.ux.viewprovider

import theme.ThemeWrapper
import registry.ServiceRegistry
import android.graphics.Color
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvilio.sdk.kotlin.ux.IngoSdkColorTheme
import resources.Dimens
import resources.Strings

/**
 * Each lambda is passed straight through to one clickable element, and the screen never calls any
 * of them by itself.
 */
class SupportScreen(
    private val backClicked: () -> Unit,
    private val historyClicked: () -> Unit,
    private val termsAndConditionsClicked: () -> Unit,
    private val privacyPolicyClicked: () -> Unit,
    private val customerServiceClicked: () -> Unit
) : UxViewProviderBase() {

    @Composable
    override fun content() {
        UxViewProviderBase()

        // A missing registry entry gives null, and casting null to the non-null AppCompatDelegate
        // type throws, so the registry must be filled before this screen is composed.
        val appCompatDelegate = ServiceRegistry.services()[AppCompatDelegate::class] as AppCompatDelegate
        // In dark mode the scaffold uses backgroundColor, and in light mode it uses
        // secondaryBackgroundColor.
        val containerColor = if (ThemeWrapper.isDarkTheme(appCompatDelegate)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
            // theme colours must be in a format Android can parse.
            Color.parseColor(this.colorTheme.backgroundColor)
        } else {
            Color.parseColor(this.colorTheme.secondaryBackgroundColor)
        }

        // The content lambda's padding value, applied below, keeps the column from being drawn
        // under the top bar.
        Scaffold(
            topBar = { showCard(stringResource(Strings.screenTitle), backClicked, showActions = false) },
            containerColor = ComposeColor(containerColor),
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(it)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each section header is inset 16dp from the start and sits 8dp above its
                    // rows, and 16dp of space comes before each section.
                    Spacer(modifier = Modifier.height(16.dp))

                    // Section header: history
                    Box(modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 8.dp)) {
                        renderCaption(text = stringResource(Strings.historySectionHeader))
                    }

                    showClickableRow(stringResource(Strings.historyLabel), Dimens.history, onClick = historyClicked)

                    Spacer(modifier = Modifier.height(16.dp))

                    // Section header: Legal
                    Box(modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 8.dp)) {
                        renderCaption(text = stringResource(Strings.legalSectionHeader))
                    }

                    showClickableRow(stringResource(Strings.privacyPolicyLabel), Dimens.privacyPolicy, onClick = privacyPolicyClicked)

                    val appCompatDelegate = ServiceRegistry.services()[AppCompatDelegate::class] as AppCompatDelegate
                    // This picks the opposite of the scaffold colour. In dark mode the divider
                    // band uses secondaryBackgroundColor, and in light mode it uses
                    // backgroundColor.
                    val backgroundColor = if (ThemeWrapper.isDarkTheme(appCompatDelegate)) {
                        this@SupportScreen.colorTheme.secondaryBackgroundColor
                    } else {
                        this@SupportScreen.colorTheme.backgroundColor
                    }

                    // Divider between the legal rows
                    Box(modifier = Modifier.fillMaxWidth().background(ComposeColor(Color.parseColor(backgroundColor)))) {
                        // The line is 1dp tall and 0.8 of the width, centred, which leaves a 10%
                        // gap on each side, for example 36dp on a 360dp-wide band.
                        Box(modifier = Modifier.height(1.dp).fillMaxWidth(0.8f).align(Alignment.Center).background(ComposeColor(Color.parseColor(this@SupportScreen.colorTheme.tertiaryColor))))
                    }

                    showClickableRow(stringResource(Strings.termsAndConditionsLabel), Dimens.termsAndConditions, onClick = termsAndConditionsClicked)

                    Spacer(modifier = Modifier.weight(1f))

                    drawButton(text = stringResource(Strings.customerServiceLabel), onClick = customerServiceClicked, outlined = true)

                    Spacer(modifier = Modifier.height(16.dp))
                    // The response header sits below the customer-service button, with 16dp of
                    // space above and below it.
                    showResponseHeader()
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        )
    }
}
