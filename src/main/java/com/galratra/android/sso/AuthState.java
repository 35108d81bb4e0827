/*
 * Two authentication modes, login and biometric, plus a cached entry list.
 */
package com.galratra.android.sso;

import enumentries.EntryList;
import enumentries.EntryLists;

public enum AuthState {
    LOGIN,
    BIOMETRIC;

    private static final EntryList $ENTRIES = EntryLists.of(values());
}
