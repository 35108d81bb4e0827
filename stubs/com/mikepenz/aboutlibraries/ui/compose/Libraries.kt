// Stand-in for AboutLibraries' Compose UI (aboutlibraries-compose, not served): the container
// that lists the app's open-source libraries, with the colours, padding, text styles and shape
// types that the library's LibraryDefaults (in src/main) builds. The list is read, as the real
// container reads it, from the raw resource "aboutlibraries" through aboutlibraries-core (served).
package com.mikepenz.aboutlibraries.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.util.withContext

class LibraryColors(val backgroundColor: Color, val contentColor: Color, val badgeBackgroundColor: Color, val badgeContentColor: Color)

fun LibraryDefaults.libraryColors(
    backgroundColor: Color,
    contentColor: Color,
    badgeBackgroundColor: Color,
    badgeContentColor: Color,
): LibraryColors = LibraryColors(backgroundColor, contentColor, badgeBackgroundColor, badgeContentColor)

/**
 * The library's padding, text-style and shape types carry the values its container lays out with,
 * but these stub interfaces declare no members and the container here takes none of them.
 */
interface LibrariesPadding

data class LibraryPaddingImpl(
    val itemPadding: PaddingValues,
    val headerPadding: PaddingValues,
    val licensePadding: PaddingValues,
    val spacing: PaddingValues,
    val dividerPadding: PaddingValues,
    val dividerThickness: Dp,
) : LibrariesPadding

interface LibrariesTextStyles

data class LibraryTextStylesImpl(
    val textAlign: TextAlign,
    val titleStyle: TextStyle?,
    val titleMaxLines: Int,
    val versionAlign: TextAlign,
    val versionStyle: TextStyle?,
    val authorMaxLines: Int,
    val authorStyle: TextStyle?,
    val licenseMaxLines: Int,
    val licenseStyle: TextStyle?,
    val descriptionMaxLines: Int,
    val descriptionStyle: TextStyle?,
) : LibrariesTextStyles

interface LibrariesShape

data class LibrarySpacingImpl(val cornerRadius: Dp) : LibrariesShape

/**
 * Unlike the library's container, which also takes padding, text styles, shapes and click handling
 * and opens a license dialog when an item is tapped, this stub takes only these five parameters,
 * uses a fixed 16 dp item padding, and ignores taps.
 */
@Composable
fun LibrariesContainer(
    modifier: Modifier = Modifier,
    showAuthor: Boolean = true,
    showVersion: Boolean = true,
    showLicenseBadges: Boolean = true,
    colors: LibraryColors,
) {
    val context = LocalContext.current
    val libraries = remember { Libs.Builder().withContext(context).build().libraries }
    LazyColumn(modifier.background(colors.backgroundColor)) {
        items(libraries) { library ->
            Column(Modifier.padding(16.dp)) {
                Row {
                    Text(library.name, color = colors.contentColor)
                    if (showVersion) library.artifactVersion?.let { Text(" $it", color = colors.contentColor) }
                }
                if (showAuthor) library.developers.mapNotNull { it.name }.takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(), color = colors.contentColor) }
                if (showLicenseBadges) Row {
                    library.licenses.forEach {
                        Text(it.name, Modifier.background(colors.badgeBackgroundColor).padding(4.dp), color = colors.badgeContentColor)
                    }
                }
            }
        }
    }
}
