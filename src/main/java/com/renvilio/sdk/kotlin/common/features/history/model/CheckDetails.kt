package com.renvilio.sdk.kotlin.common.features.history.model

import kotlinx.serialization.Serializable

/** The cashed check of a transaction: its amount and fee in cents, and its date. */
@Serializable
data class CheckDetails(val amount: Long, val date: String, val fee: Long)
