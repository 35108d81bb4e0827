/*
 * Captures nineteen arguments so they can be replayed into c_2.b when this object is called as a
 * two-argument function. The Composer and Integer supplied at call time are appended after them.
 * The constructor stores each parameter in a short-named final field in declaration order, and
 * invoke reads the fields back in that same order. Reordering either the fields or the parameters
 * therefore changes what c_2.b receives in each position.
 */
package com.mikepenz.aboutlibraries.ui.compose;

import functions.ComposableLambda3;
import functions.Function1;
import functions.Function2;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/**
 * Implementing Function2 lets callers invoke the instance with exactly two arguments: a Composer
 * and an Integer.
 */
public final class b_2 implements Function2 {
    public final Modifier f;
    public final Function1 s;
    public final LazyListState A;
    public final PaddingValues X;
    public final boolean Y;
    public final boolean Z;
    public final boolean f0;
    public final boolean w0;
    public final h_2 x0;
    public final LibraryPadding y0;
    public final LibraryDimensions z0;
    public final LibraryTextStyles A0;
    public final Function1 B0;
    public final ComposableLambda3 C0;
    public final Function1 D0;
    public final Function1 E0;
    public final int F0;
    public final int G0;
    public final int H0;

    /**
     * Fields match parameters by position: f is modifier, s is libraries, A is listState, X is
     * contentPadding, and Y, Z, f0 and w0 hold the four flags in order. x0 through E0 take colors
     * through licenseText, and F0, G0 and H0 hold the three ints.
     */
    public b_2(
            Modifier modifier,
            Function1 libraries,
            LazyListState listState,
            PaddingValues contentPadding,
            boolean showDescription,
            boolean showVersion,
            boolean showAuthor,
            boolean showLicenses,
            h_2 colors,
            LibraryPadding paddings,
            LibraryDimensions dimensions,
            LibraryTextStyles textStyles,
            Function1 header,
            ComposableLambda3 footer,
            Function1 licenseTitle,
            Function1 licenseText,
            int titleMaxLines,
            int maxLines,
            int flags
    ) {
        this.f = modifier;
        this.s = libraries;
        this.A = listState;
        this.X = contentPadding;
        this.Y = showDescription;
        this.Z = showVersion;
        this.f0 = showAuthor;
        this.w0 = showLicenses;
        this.x0 = colors;
        this.y0 = paddings;
        this.z0 = dimensions;
        this.A0 = textStyles;
        this.B0 = header;
        this.C0 = footer;
        this.D0 = licenseTitle;
        this.E0 = licenseText;
        this.F0 = titleMaxLines;
        this.G0 = maxLines;
        this.H0 = flags;
    }

    // Re-invokes the composable with the captured arguments and the given composer.
    @Override public final Object invoke(Object obj, Object obj2) {
        // obj is cast to Composer and obj2 to Integer, so arguments of any other type fail with
        // ClassCastException before c_2.b runs.
        return c_2.b(this.f, this.s, this.A, this.X, this.Y, this.Z, this.f0, this.w0,
            this.x0, this.y0, this.z0, this.A0, this.B0, this.C0, this.D0, this.E0, this.F0,
            this.G0, this.H0, (Composer) obj, (Integer) obj2);
    }
}
