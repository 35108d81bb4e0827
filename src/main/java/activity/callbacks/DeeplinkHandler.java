/*
 * Declares a handler that opens a URI and reports success as a boolean. A nested static helper
 * fills in a default for the userInitiated flag from a bit mask.
 */
package activity.callbacks;

public interface DeeplinkHandler {
    boolean invokeDeeplink(String uri, boolean userInitiated);

    // Inner class to mimic default parameter behavior
    abstract class DeeplinkDefaults {
        public static boolean invokeDeeplink(DeeplinkHandler instance, String uri, boolean userInitiated, int mask, Object marker) {
            // A non-null marker means the call came through a super call, which this helper
            // rejects by throwing.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invokeDeeplink");
            }
            // Bit 2 of mask marks userInitiated as omitted, so it becomes false. For example, mask
            // 2 passes false, while mask 0 keeps the caller's value.
            return instance.invokeDeeplink(uri, (mask & 2) != 0 ? false : userInitiated);
        }
    }
}
