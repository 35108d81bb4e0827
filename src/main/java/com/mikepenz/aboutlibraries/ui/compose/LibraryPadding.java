/*
 * Declares six abstract getters: five return PaddingValues, including getContentPadding, and one
 * returns a float.
 */
package com.mikepenz.aboutlibraries.ui.compose;

import androidx.compose.foundation.layout.PaddingValues;

public interface LibraryPadding {
    PaddingValues a();

    PaddingValues b();

    PaddingValues c();

    float d();

    PaddingValues e();

    PaddingValues getContentPadding();
}
