/*
 * Holds one numeric style id and IS_TABLET, pointing at R.bool.is_tablet.
 */
package com.galratra.android;

public abstract class StyleResourceIds {
    public static int styleId1 = 2131034120;

    public static int IS_TABLET = R.bool.is_tablet;
}
