package com.galratra.android;

/**
 * Holds string ids with type byte 0x0f: 0x7f0f0000 = 2131689472, plus 2 gives 2131689474.
 */
public abstract class StringIds {

    public static int string7f0f0002 = 2131689474;

    public static int string7f0f0003 = 2131689475;

    public static int string7f0f0004 = 2131689476;

    public static int string7f0f0007 = 2131689479;

    public static int string7f0f0009 = 2131689481;

    public static int string7f0f000b = 2131689483;
}
