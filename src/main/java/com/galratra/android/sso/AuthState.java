package com.galratra.android.sso;

/**
 * The two authentication modes, LOGIN and BIOMETRIC. values() returns them in this declared order.
 */
public enum AuthState {
    LOGIN,
    BIOMETRIC;

    private static final tb.a_2 $ENTRIES = tb.b_2.a(values());
}
