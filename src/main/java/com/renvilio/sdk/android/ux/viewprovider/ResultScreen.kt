/*
 * Shows a full-screen result: a themed scaffold whose top bar runs navigationClick, a centred icon
 * with optional title and details, then up to three optional buttons and a closing header. Content
 * gets an AppCompatDelegate from ServiceRegistry to apply the theme, so one must be registered
 * before this composes. Each text block and button shows only when its string is non-blank, so the
 * empty-string defaults hide them.
 */
package com.renvilio.sdk.android.ux.viewprovider

import android.graphics.Color
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import registry.ServiceRegistry
import resources.Dimens
import theme.TextStyles
import theme.ThemeWrapper

/**
 * Each button is a text and action pair, and its action is only reachable when the text is
 * non-blank; iconResId goes to painterResource, so it must be a valid drawable resource id.
 */
class ResultScreen(
    private val title: String,
    private val details: String,
    private val navigationClick: () -> Unit,
    private val majorButtonText: String = "",
    private val majorButtonAction: () -> Unit = {},
    private val minorButtonText: String = "",
    private val minorButtonAction: () -> Unit = {},
    private val tertiaryButtonText: String = "",
    private val tertiaryButtonAction: () -> Unit = {},
    private val iconResId: Int,
    private val iconTint: Int,
    private val imageContentDescription: String = ""
) : AccountViewProvider() {

    @Composable
    fun Content() {
        // The cast is unchecked: if the registry has no entry, or one of another type, the cast
        // throws instead of falling back to a default theme.
        val appCompatDelegate =
            ServiceRegistry.componentModule2()[AppCompatDelegate::class] as AppCompatDelegate
        ThemeWrapper.Themed(appCompatDelegate) {
            val majorLabel = majorButtonText
            val minorLabel = minorButtonText
            val tertiaryLabel = tertiaryButtonText


            Scaffold(
                topBar = {
                    showCard(
                        navigationIconContent = navigationClick,
                        scrolledContainerColor =  Dimens.scrolledContainerColor,
                        showLogo = false,
                    )
                },
                containerColor = androidx.compose.ui.graphics.Color(
                    Color.parseColor(
                        ((colorTheme()).backgroundColor)
                    )
                ),
                content = { innerPadding ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(innerPadding),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // weight(1f) gives this column the height left over once the buttons,
                        // spacers and header below it are measured, so those stay grouped at the
                        // bottom.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .padding(horizontal = 16.dp, vertical = 0.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // This spacer and the 0.75f one below split this column's free height
                            // 1:3, so with 400dp free the icon starts 100dp down and 300dp sits
                            // under the text.
                            Spacer(modifier = Modifier.weight(0.25f))

                            iconPainter(
                                painter = painterResource(
                                    id = iconResId
                                ),
                                contentDescription = imageContentDescription,
                                iconSize = 120,
                                iconTint = iconTint
                            )

                            // isNullOrBlank is true for "" and for whitespace-only text, so those
                            // hide the title; the 16dp gap sits inside the check so no empty gap
                            // is left.
                            if (!title.isNullOrBlank()){
                                Spacer(modifier = Modifier.height(16.dp))
                                renderCaption(
                                    label = title,
                                    className = TextStyles.instance().titleStyle,
                                    textAlign = TextAlign.Center,
                                )
                            }

                            if (!details.isNullOrBlank()){
                                Spacer(modifier = Modifier.height(16.dp))
                                renderCaption(
                                    label = details,
                                    textAlign = TextAlign.Center,
                                )
                            }

                            Spacer(modifier = Modifier.weight(0.75f))
                        }

                        // Buttons are drawn major, tertiary, then minor, not in constructor order;
                        // each uses a different helper, and the tertiary one asks for a white
                        // background.
                        if (!majorLabel.isNullOrBlank()){
                            showLabeledButton(
                                label = majorLabel,
                                action = majorButtonAction
                            )
                        }

                        if (!tertiaryLabel.isNullOrBlank()){
                            drawButton(
                                buttonLabel = tertiaryLabel,
                                buttonOnClick = tertiaryButtonAction,
                                isBackgroundWhite = true,
                            )
                        }


                        if (!minorLabel.isNullOrBlank()){
                            renderButton(
                                buttonLabel = minorLabel,
                                buttonOnClick = minorButtonAction
                            )
                        }

                        Spacer(modifier = Modifier.height(16.dp))

                        // A 16dp gap sits on each side of the header, spacing it from the last
                        // button and from the bottom of the scrolling column.
                        showResponseHeader()
                        Spacer(modifier = Modifier.height(16.dp))
                    }

                }
            )
        }
    }
}
