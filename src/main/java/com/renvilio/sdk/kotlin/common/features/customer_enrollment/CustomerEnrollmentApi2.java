package com.renvilio.sdk.kotlin.common.features.customer_enrollment;

import sb.f_2;

// Customer enrollment boundary.
public interface CustomerEnrollmentApi2 {
    Object enroll(String firstName, String lastName, String email, f_2 continuation);
}
