/*
 * Holds session values: a false flag, two cookie key names and a reassignable foreground event
 * name.
 */
package com.galratra.android;

public abstract class SessionConstants {
    // Session Constants
    public static final Boolean enabledFlag = false;
    public static final String[] SESSION_COOKIE_KEYS = new String[] { "SMSESSION", "EMEASMSESSION" };
    public static String foregroundEventName = "applicationDidEnterForeground";
}
