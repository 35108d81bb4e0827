/*
 * Coroutine call with first name, last name and email; completion may resume through continuation.
 */
package com.renvilio.sdk.kotlin.common.features.customer_enrollment;

import kotlin.coroutines.Continuation;

// Customer enrollment boundary.
public interface CustomerEnrollmentApi2 {
    Object enroll(String firstName, String lastName, String email, Continuation continuation);
}
