/*
 * Enum with a single error kind, FEDERATED_LOGIN_ERROR; getStringValue returns a string equal to
 * the constant's name.
 */
package com.galratra.android.flutter;

import enumentries.EntryList;
import enumentries.EntryLists;

public enum FederatedLoginErrorType {
    FEDERATED_LOGIN_ERROR("FEDERATED_LOGIN_ERROR");

    /**
     * Built from values() once, when the enum class loads.
     */
    private static final EntryList entries = EntryLists.of(values());

    private final String stringValue;

    private FederatedLoginErrorType(String s) {
        this.stringValue = s;
    }

    public final String getStringValue() {
        return this.stringValue;
    }
}
