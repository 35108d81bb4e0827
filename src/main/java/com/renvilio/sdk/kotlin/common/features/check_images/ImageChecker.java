/*
 * Coroutine call checking front and back images; result comes via continuation.
 */
package com.renvilio.sdk.kotlin.common.features.check_images;

import kotlin.coroutines.Continuation;

// Image validation boundary.
public interface ImageChecker {
    Object check(String frontImage, String backImage, Continuation continuation);
}
