/*
 * Parameterless coroutine call; result is returned or delivered through continuation.
 */
package com.renvilio.sdk.kotlin.common.features.configuration;

import kotlin.coroutines.Continuation;

// Configuration retrieval boundary.
public interface ConfigurationSource {
    Object invoke(Continuation continuation);
}
