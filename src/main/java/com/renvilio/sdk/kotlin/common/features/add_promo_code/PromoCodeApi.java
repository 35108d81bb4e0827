/*
 * Suspend-style call: returns the result or a suspension marker, resuming through continuation.
 */
package com.renvilio.sdk.kotlin.common.features.add_promo_code;

import kotlin.coroutines.Continuation;

// Promo code submission boundary.
public interface PromoCodeApi {
    Object add(String eventReference, String code, String customerId, Continuation continuation);
}
