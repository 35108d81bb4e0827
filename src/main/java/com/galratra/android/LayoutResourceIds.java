/*
 * Holds three layout resource ids as public static, non-final ints.
 */
package com.galratra.android;

public abstract class LayoutResourceIds {
    public static int layoutId1 = 2130903041;
    public static int layoutId2 = 2130903042;
    public static int layoutId3 = 2130903048;
}
