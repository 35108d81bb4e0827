/*
 * Factory whose get() builds a new RequestHeaders on every call. getInstance hands out one shared
 * factory, which the JVM creates the first time the holder class is touched.
 */
package com.galratra.android.networking;

import dagger.internal.Factory;

public final class ApiClientProvider implements Factory {
    public static ApiClientProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Static so callers can build headers without going through the factory instance.
     */
    public static RequestHeaders createClient () {
        return new RequestHeaders();
    }

    @Override
    public RequestHeaders get() {
        return createClient();
    }

    private static abstract class InstanceHolder {
        private static final ApiClientProvider INSTANCE = new ApiClientProvider();
    }

}
