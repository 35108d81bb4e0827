/*
 * Declares a single abstract method that returns a float, with no default.
 */
package com.mikepenz.aboutlibraries.ui.compose;

public interface LibraryDimensions {

    float a();
}
