/*
 * Declares eleven abstract getters: five return Compose TextStyle values and six return ints.
 */
package com.mikepenz.aboutlibraries.ui.compose;

import androidx.compose.ui.text.TextStyle;

public interface LibraryTextStyles {
    TextStyle a();

    int b();

    int c();

    int d();

    TextStyle e();

    TextStyle f();

    int g();

    int h();

    TextStyle i();

    TextStyle j();

    int k();
}
