package com.renvilio.sdk.kotlin.common.features.customer.model

import kotlinx.serialization.Serializable

/** One of the customer's accounts that a check can fund. */
@Serializable
data class Account(val id: String, val nickname: String) {
    fun identifier(): String = id
}
