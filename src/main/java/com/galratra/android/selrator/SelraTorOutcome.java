package com.galratra.android.selrator;

import enumentries.EntryList;
import enumentries.EnumEntriesKt;

public enum SelraTorOutcome { SUCCESS, FAIL, UNAUTHORIZED;

    /**
     * Built once from values(), so it follows declaration order.
     */
    private static final EntryList entries = EnumEntriesKt.getEntries(values());
}
