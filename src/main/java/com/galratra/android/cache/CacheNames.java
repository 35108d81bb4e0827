/*
 * Derives cache directory locations and per-user cache names. uniqueCacheName joins the trimmed
 * user id with the fixed realm "REALM", lowercases the result and hashes it with Utils.md5. The
 * auth, session and unencrypted session names append a suffix to that hash. cacheDirectory picks a
 * subdirectory of the app cache directory from the session and unencrypted flags.
 */
package com.galratra.android.cache;

import android.content.Context;

import app.util.Utils;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public abstract class CacheNames {


    /**
     * A null or blank user id makes uniqueCacheName return null, and string concatenation then
     * turns that into "nullA" rather than null; the session variants behave the same way with
     * "nullS" and "nullUS".
     */
    public static String authCacheName(final String userId) {
        return uniqueCacheName(userId) + "A";
    }

    public static File cacheDirectory(final Context context, boolean session, boolean unencrypted) {

        // The flags map to these names: session plus unencrypted gives data_cache_sa, session
        // alone data_cache_a, unencrypted alone data_cache_s, and neither gives plain data_cache.
        String type = "data_cache";
        if (session) {
            if (unencrypted) {
                type = type + "_sa";
            } else {
                type = type + "_a";
            }
        } else if (unencrypted) {
            type = type + "_s";
        }
        // Resolves under the application context's cache directory, so any Context from the same
        // app yields the same path.
        return new File(context.getApplicationContext().getCacheDir(), type);
    }

    public static String sessionCacheName(final String userId) {
        return uniqueCacheName(userId) + "S";
    }

    public static String unencryptedSessionCacheName(final String userId) {
        return uniqueCacheName(userId) + "US";
    }

    public static String uniqueCacheName(final String userId) {
        if (userId == null) {
            return null;
        }
        return buildUniqueCacheName(userId, "REALM");
    }

    public static String buildUniqueCacheName(final String userId, final String realmName) {
        new StringBuilder().append("getUniqueCacheName: userid= ").append(userId).append(" realm= ").append(realmName);

        // Trim if either are non-null.
        final String realm = realmName == null ? null : realmName.trim();
        final String currUser = userId == null ? null : userId.trim();

        // Trimming comes first, so an id such as "   " counts as blank and returns null.
        if (Utils.isNullOrBlankString(currUser)) {
            new StringBuilder().append("uniqueCacheName:realm: was called with invalid userid").append(userId);
            return null;
        }

        if (Utils.isNullOrBlankString(realm)) {
            new StringBuilder().append("uniqueCacheName:realm: was called with invalid realm ").append(realmName);
            return null;
        }

        // For example, user id " User1 " with realm "REALM" becomes "user1_realm"; Locale.ENGLISH
        // keeps the lowercasing the same on every device locale.
        final String cacheName = (currUser + "_" + realm).toLowerCase(Locale.ENGLISH);
        new StringBuilder().append("uniqueCacheName before hash: ").append(cacheName);
        try {
            final String md5 = Utils.md5(cacheName);
            new StringBuilder().append("uniqueCacheName: ").append(md5);
            return md5;
        } catch (NoSuchAlgorithmException ignored) {
            // If MD5 is unavailable, the unhashed lowercase name is returned instead, so callers
            // get either a hash or the plain joined name.
            return cacheName;
        }
    }

    /**
     * Unlike buildUniqueCacheName, this hashes the value as given, without trimming or
     * lowercasing, and returns null rather than the plain value when MD5 is unavailable.
     */
    public static String hashedCacheName(final String value) {
        try {
            return Utils.md5(value);
        } catch (NoSuchAlgorithmException ignored) {
            return null;
        }
    }
}
