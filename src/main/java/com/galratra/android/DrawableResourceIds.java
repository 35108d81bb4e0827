/*
 * Holds four consecutive drawable resource ids as public static, non-final ints.
 */
package com.galratra.android;

public abstract class DrawableResourceIds {
    public static int drawableId1 = 2130837572;
    public static int drawableId2 = 2130837573;
    public static int drawableId3 = 2130837574;
    public static int drawableId4 = 2130837575;
}
