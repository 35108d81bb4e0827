/*
 * Provides three composable lambdas for an About screen: a back icon, a full-size list of
 * libraries, and a scaffold body. The scaffold body takes the scaffold's inner padding, applies it
 * to a Surface, and passes aboutContent as that Surface's content, so the library list is drawn
 * inside the padded area. The Surface colour is the same c() value given first to libraryColors.
 */
package app.about.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.galratra.android.ColorResourceIds
import com.galratra.android.ViewResourceIds
import com.mikepenz.aboutlibraries.ui.compose.LibrariesContainer
import com.mikepenz.aboutlibraries.ui.compose.LibraryDefaults
import com.mikepenz.aboutlibraries.ui.compose.libraryColors

/**
 * The lambdas are vals of an object, so each is built once, when the object is first accessed, and
 * then reused by every caller.
 */
object AboutComposables {

    // Back icon for the top app bar's navigation slot
    val backIconContent = @Composable {
        // The "Back" content description gives accessibility services a label for an icon that has
        // no visible text.
        Icon(
            painter = painterResource(id = ViewResourceIds.backIcon),
            contentDescription = "Back"
        )
    }

    // Main About content, the body of the About screen
    val aboutContent = @Composable {
        // Each library entry shows its author, version and license badges. The four colours go to
        // libraryColors by position, so their order decides which colour slot each one fills.
        LibrariesContainer(
            modifier = Modifier.fillMaxSize(),
            showAuthor = true,
            showVersion = true,
            showLicenseBadges = true,
            colors = LibraryDefaults.libraryColors(
                MaterialTheme.colors.c(),
                MaterialTheme.colors.e(),
                colorResource(id = ColorResourceIds.aboutLibraryColor),
                MaterialTheme.colors.g(),
            )
        )
    }

    // Contents of the scaffold's slot parameter for the body of the About screen
    val scaffoldContent = @Composable { paddingValues: PaddingValues ->
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            color = MaterialTheme.colors.c(),
            content = aboutContent,
        )
    }
}
