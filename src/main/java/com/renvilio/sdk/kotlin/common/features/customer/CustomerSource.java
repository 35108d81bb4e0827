/*
 * Parameterless coroutine call; its result arrives directly or through continuation.
 */
package com.renvilio.sdk.kotlin.common.features.customer;

import kotlin.coroutines.Continuation;

// Customer retrieval boundary.
public interface CustomerSource {
    Object invoke(Continuation continuation);
}
