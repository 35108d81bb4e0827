/*
 * Serializable carrier for a customer's name, email and accounts, encoded and decoded by
 * kotlinx.serialization.
 */
package com.renvilio.sdk.kotlin.common.features.customer.model

import kotlinx.serialization.Serializable

@Serializable
data class CustomerResponse(
    val customerId: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val accounts: List<Account>
)
