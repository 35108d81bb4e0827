/*
 * Five location requirement statuses, each carrying the human-readable name passed to its
 * constructor, such as "Location Required (Action)" for LOCATION_REQUIRED_ACTION.
 */
package location;

import enumentries.EntryList;
import enumentries.EntryLists;

public enum LocationStatus {

    GEOFENCED("Geofenced"),
    LOCATION_REQUIRED_INDICATOR("Location Required (Indicator)"),
    LOCATION_REQUIRED_ACTION("Location Required (Action)"),
    LOCATION_REQUIRED_TRANSFORM("Location Required (Transform)"),
    NO_LOCATION_REQUIRED("No Location Required");

    private final String displayName;
    public final String getDisplayName() {
        return this.displayName;
    }

    private static final EntryList $ENTRIES;

    static {
        // $ENTRIES is filled from values() once, when the enum class initializes.
        $ENTRIES = EntryLists.of(values());
    }

    LocationStatus(String displayName) {
        this.displayName = displayName;
    }
}
