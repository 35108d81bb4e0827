/*
 * Enrollment result with the customer id; accounts fall back to null when the payload omits them.
 */
package com.renvilio.sdk.kotlin.common.features.customer_enrollment.model

import com.renvilio.sdk.kotlin.common.features.customer.model.Account
import kotlinx.serialization.Serializable

@Serializable
data class CustomerEnrollmentResponse(
    val customerId: String,
    val accounts: List<Account>? = null
)
