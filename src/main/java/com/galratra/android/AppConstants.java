/*
 * Shared static values: a null unset string, a false flag, a retry limit, four domain entries, two
 * empty host arrays and two one-path lists.
 */
package com.galratra.android;

import java.util.ArrayList;

public abstract class AppConstants {
    public static final String unsetValue = null;
    public static final Boolean defaultFlag = false;
    public static final Integer defaultRetryLimit = 12263;

    public static final String[] trustedDomains = new String[] { "company.example", ".company.example", "portal.example", ".portal.example" };
    public static final String[] noBlockedHosts = new String[] { };
    public static final String[] noAllowedHosts = new String[] { };

    /**
     * Double-brace initialization makes an anonymous ArrayList subclass holding one path, and
     * final fixes only the reference, so the list itself stays mutable.
     */
    public static final ArrayList mobileCommonPaths = new ArrayList() {{ add("/static/mobile/common/"); }};
    public static final ArrayList cordovaPaths = new ArrayList() {{ add("/static/cordova/"); }};
}
