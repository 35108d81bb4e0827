/*
 * Pairs each cache storage mode with two flags, session scope and unencrypted, which are fixed per
 * constant and read through the two accessors.
 */
package com.galratra.android.cache;

public enum CacheStorageMode {
    UNENCRYPTED(false, true),
    ENCRYPTED(false, false),
    SESSION_UNENCRYPTED(true, true),
    SESSION_ENCRYPTED(true, false),
    /**
     * GLOBAL_UNENCRYPTED carries the same flags as UNENCRYPTED, so code that looks only at these
     * flags cannot tell the two apart.
     */
    GLOBAL_UNENCRYPTED(false, true);

    private final boolean session;
    private final boolean unencrypted;

    CacheStorageMode(final boolean session, final boolean unencrypted) {
        this.session = session;
        this.unencrypted = unencrypted;
    }

    public final boolean isSession() {
        return session;
    }

    public final boolean isUnencrypted() {
        return unencrypted;
    }
}
