/*
 * Holds one postal address as a serializable data class, nested by CustomerEnrollmentInformation
 * as its address field.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
data class Address(
    val addressType: String,
    val addressLine1: String,
    val addressLine2: String,
    val city: String,
    val stateCode: String,
    val zipCode: String
)
