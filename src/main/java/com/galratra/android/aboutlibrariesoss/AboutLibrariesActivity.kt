/*
 * Shows a licenses screen whose title comes from the launching intent. onCreate lets the window
 * draw behind the system bars, then sets Compose content built from nested helper classes. Each
 * helper holds the title and the activity and passes them inward: ThemedContent picks the theme,
 * ScaffoldContent lays out the screen, TitleText builds the app bar, and BackButton closes the
 * activity.
 */
package com.galratra.android.aboutlibrariesoss

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.core.view.WindowCompat
import com.galratra.android.ColorResourceIds
import app.about.compose.AboutComposables

class AboutLibrariesActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content now extends under the status bar; TitleText's statusBarsPadding offsets the app
        // bar, so changing one without the other misplaces the title.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // A missing "TITLE" extra yields null, which falls back to "Licenses".
        val title = intent.getStringExtra("TITLE") ?: "Licenses"

        setContent {
            ThemedContent(title, this).render()
        }
    }

    class ThemedContent(private val title: String, private val activity: AboutLibrariesActivity) {
        @Composable
        fun render() {
            // isSystemInDarkTheme is read during composition, so the palette matches the system
            // setting when this renders.
            MaterialTheme(
                colors = if (isSystemInDarkTheme()) darkColors() else lightColors()
            ) {
                ScaffoldContent(title, activity).render()
            }
        }
    }

    class ScaffoldContent(private val title: String, private val activity: AboutLibrariesActivity) {
        @Composable
        fun render() {
            // Only the top bar is built here; the body comes entirely from
            // AboutComposables.scaffoldContent.
            Scaffold(
                topBar = { TitleText(title, activity).render() },
                content = AboutComposables.scaffoldContent
            )
        }
    }

    class TitleText(private val title: String, private val activity: AboutLibrariesActivity) {
        @Composable
        fun render() {
            TopAppBar(
                modifier = Modifier.statusBarsPadding(),
                title = { Text(text = title) },
                navigationIcon = { BackButton(activity).render() },
                backgroundColor = colorResource(ColorResourceIds.appBarBackground),
                contentColor = MaterialTheme.colors.g()
            )
        }
    }

    class BackButton(private val activity: AboutLibrariesActivity) {
        @Composable
        fun render() {
            // Tapping calls finish on the held activity, which closes this screen.
            IconButton(
                onClick = { activity.finish() },
                content = AboutComposables.backIconContent
            )
        }
    }
}
