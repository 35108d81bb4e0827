/*
 * Builds the padding, text style and shape settings that the library list UI uses. Each factory
 * only forwards its arguments into a matching implementation class, so every default lives in the
 * parameter lists. Only libraryPadding is @Composable and must be called from composition. In
 * libraryTextStyles some defaults read earlier parameters: versionAlign follows textAlign, the
 * author and license line limits follow titleMaxLines, and null styles are passed through as null.
 */
package com.mikepenz.aboutlibraries.ui.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Defaults and factories for the OSS libraries library list
 */
public object LibraryDefaults {

    /**
     * Creates the padding to be used
     */
    @Composable
    public fun libraryPadding(
        itemPadding: PaddingValues = PaddingValues(16.dp),
        headerPadding: PaddingValues = PaddingValues(0.dp),
        licensePadding: PaddingValues = PaddingValues(start = 8.dp),
        spacing: PaddingValues = PaddingValues(top = 8.dp, end = 4.dp),
        dividerPadding: PaddingValues = PaddingValues(0.dp),
        dividerThickness: Dp = 2.dp,
    ): LibrariesPadding {
        // With no arguments, each item gets 16 dp padding on all sides and licenses get 8 dp at
        // the start. The divider is 2 dp thick with no padding.
        return LibraryPaddingImpl(
            itemPadding = itemPadding,
            headerPadding = headerPadding,
            licensePadding = licensePadding,
            spacing = spacing,
            dividerPadding = dividerPadding,
            dividerThickness = dividerThickness,
        )
    }

    /**
     * Creates the text styles to be used
     */
    public fun libraryTextStyles(
        textAlign: TextAlign = TextAlign.Start,
        titleStyle: TextStyle? = null,
        titleMaxLines: Int = 1,

        versionAlign: TextAlign = textAlign,
        versionStyle: TextStyle? = null,

        authorMaxLines: Int = titleMaxLines,
        authorStyle: TextStyle? = null,

        licenseMaxLines: Int = titleMaxLines,
        licenseStyle: TextStyle? = null,

        descriptionMaxLines: Int = 3,
        descriptionStyle: TextStyle? = null,
    ): LibrariesTextStyles {
        // For example, passing only titleMaxLines = 2 sets the author and license limits to 2 as
        // well, while descriptions stay at 3 lines.
        return LibraryTextStylesImpl(
            textAlign = textAlign,
            titleStyle = titleStyle,
            titleMaxLines = titleMaxLines,
            versionAlign = versionAlign,
            versionStyle = versionStyle,
            authorMaxLines = authorMaxLines,
            authorStyle = authorStyle,
            licenseMaxLines = licenseMaxLines,
            licenseStyle = licenseStyle,
            descriptionMaxLines = descriptionMaxLines,
            descriptionStyle = descriptionStyle,
        )
    }

    /**
     * Creates the [LibrariesShape] to be used
     *
     * @param cornerRadius the corner radius.
     */
    public fun createSpacing(
        cornerRadius: Dp = 0.dp,
    ): LibrariesShape {
        // The result is typed as LibrariesShape, and the default 0 dp radius gives square corners.
        return LibrarySpacingImpl(
            cornerRadius = cornerRadius,
        )
    }
}
