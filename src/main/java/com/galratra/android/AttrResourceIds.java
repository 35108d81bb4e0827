/*
 * Holds three attribute resource ids as public static, non-final ints.
 */
package com.galratra.android;

public abstract class AttrResourceIds {
    public static int attrPrimary = 2130772000;
    public static int attrSecondary = 2130772032;
    public static int attrTertiary = 2130772033;
}
