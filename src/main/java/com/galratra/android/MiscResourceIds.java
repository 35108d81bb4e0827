/*
 * Holds a single theme resource id as a public static int.
 */
package com.galratra.android;

public abstract class MiscResourceIds {
    public static int themeId = 2132213771;
}
