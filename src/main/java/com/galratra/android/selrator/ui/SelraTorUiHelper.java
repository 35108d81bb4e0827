/*
 * Declares an empty abstract class with no fields, no methods and no instances of its own.
 */
package com.galratra.android.selrator.ui;

public abstract class SelraTorUiHelper {
}
