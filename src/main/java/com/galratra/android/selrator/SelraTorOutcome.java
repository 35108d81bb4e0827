/*
 * Three outcomes, SUCCESS, FAIL and UNAUTHORIZED, that carry no data beyond the constant itself.
 */
package com.galratra.android.selrator;

import enumentries.EntryList;
import enumentries.EntryLists;

public enum SelraTorOutcome { SUCCESS, FAIL, UNAUTHORIZED;

    private static final EntryList entries = EntryLists.of(values());
}
