/*
 * Serializable phone entry: a number with its description and a nullable availability string.
 */
package com.renvilio.sdk.kotlin.common.features.configuration.model

import kotlinx.serialization.Serializable

@Serializable
data class PhoneConfiguration(
    val description: String,
    val availability: String?,
    val number: String,
)
