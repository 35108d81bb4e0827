/*
 * Formats up to eight characters for display by inserting the delimiter after the second and
 * fourth, so 12345678 with "/" shows as 12/34/5678, and maps cursor offsets across the inserted
 * delimiters.
 */
package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * [VisualTransformation] that inserts a delimiter only after the 2nd and 4th character.
 * @param delimiter The delimiter string to use.
 */
class DelimitedVisualTransformation(private val delimiter: String) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        // Only consider the first 8 characters
        val maxLength = 8
        var input = text.text
        // Characters past the eighth are dropped from the display only; the underlying text is not
        // changed.
        if (input.length >= maxLength) {
            input = input.substring(0..maxLength - 1)
        }
        var out = ""

        for (i in input.indices) {
            out += input[i]
            // This fires for indices 1 and 3, so input of exactly two characters already ends with
            // a delimiter: "12" becomes "12/".
            if ((i % 2 == 1) && (i < 4)) out += delimiter
        }

        val numberOffsetTranslator = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                return when {
                    // Offset 5 in 12345 maps to 7 in 12/34/5.
                    offset <= 1 -> offset
                    offset <= 3 -> offset + 1
                    offset <= 8 -> offset + 2
                    else -> 10
                }
            }

            override fun transformedToOriginal(offset: Int): Int {
                return when {
                    // Transformed offset 10 maps back to 8.
                    offset <= 2 -> offset
                    offset <= 5 -> offset - 1
                    offset <= 10 -> offset - 2
                    else -> 8
                }
            }
        }

        return TransformedText(AnnotatedString(out), numberOffsetTranslator)
    }
}
