/*
 * Three values, AUTO, ENABLED and DISABLE; FlutterPluginsFactory passes one to
 * NativeDashboardHandler.
 */
package com.galratra.android.flutter;

import enumentries.EntryList;
import enumentries.EntryLists;

public enum FlutterToggleState {
    AUTO,
    ENABLED,
    DISABLE;

    private static final EntryList entries = EntryLists.of(values());
}
