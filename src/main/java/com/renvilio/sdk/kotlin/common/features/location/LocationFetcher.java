package com.renvilio.sdk.kotlin.common.features.location;

import kotlin.coroutines.Continuation;

/**
 * LocationFetcher is an interface that provides a method to fetch the current location
 * of the device.
 */
public interface LocationFetcher {
    /**
     * Fetches the current location of the device.
     *
     * @param continuation The continuation to be used for suspending
     * @return The location result.
     */
    Object fetchLocation(Continuation continuation);
}
