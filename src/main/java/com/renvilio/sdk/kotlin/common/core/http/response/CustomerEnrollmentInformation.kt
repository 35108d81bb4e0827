/*
 * Carries one customer's enrollment details as a serializable data class, with the postal address
 * nested as an Address.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
data class CustomerEnrollmentInformation(
    val customerId: String,
    val firstName: String,
    val middleInitial: String?,
    val lastName: String,
    val email: String,
    val ssn: String,
    val dob: String,
    val mobilePhoneNumber: String,
    val alternatePhoneNumber: String?,
    val address: Address
)
