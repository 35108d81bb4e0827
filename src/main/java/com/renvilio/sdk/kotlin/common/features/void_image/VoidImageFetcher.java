package com.renvilio.sdk.kotlin.common.features.void_image;

import kotlin.coroutines.Continuation;

/**
 * Service responsible for fetching void images.
 */
public interface VoidImageFetcher {
    /**
     * Fetches a void image.
     * @param accessKey The key to access the void image
     * @param entityId The id representing the entity
     * @param continuation The continuation to use for suspending
     * @return The result of the fetch
     */
    Object fetchVoidImage(
            String accessKey,
            String entityId,
            Continuation continuation
    );
}
