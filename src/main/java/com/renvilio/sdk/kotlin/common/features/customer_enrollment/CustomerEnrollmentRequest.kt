package com.renvilio.sdk.kotlin.common.features.customer_enrollment

import kotlinx.serialization.Serializable

/** What a customer who is not enrolled yet gives: SSN, date of birth (MM/dd/yyyy) and mobile phone. */
@Serializable
data class CustomerEnrollmentRequest(
    val ssn: String,
    val dob: String,
    val mobilePhone: String
)
