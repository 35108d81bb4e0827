/*
 * Three option values, NONE, ADVANCED_OPTIONS and QUICK_PUNCH_ENABLED, that carry no data.
 */
package com.galratra.android.selrator;

import enumentries.EntryList;
import enumentries.EntryLists;

public enum SelraTorOption { NONE, ADVANCED_OPTIONS, QUICK_PUNCH_ENABLED;

    private static final EntryList entries = EntryLists.of(values());
}
