/*
 * Three connectivity states, each mapped by getApiValue to a fixed string; NONE maps to
 * "notAvailable" rather than to its lowercase name.
 */
package location;

import enumentries.EntryList;
import enumentries.EntryLists;

import kotlin.NoWhenBranchMatchedException;

public enum ConnectivityState {
    NONE,
    OFFLINE,
    ONLINE;

    private static final EntryList $ENTRIES;

    public final String getApiValue() {
        String apiValue;
        switch (this) {
            case NONE -> apiValue = "notAvailable";
            case OFFLINE -> apiValue = "offline";
            case ONLINE -> apiValue = "online";
            default -> throw new NoWhenBranchMatchedException();
        }
        return apiValue;
    }

    static {
        $ENTRIES = EntryLists.of(values());
    }
}
