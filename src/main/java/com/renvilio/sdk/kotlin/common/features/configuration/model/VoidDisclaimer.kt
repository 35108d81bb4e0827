/*
 * Serializable title paired with a list of disclaimer strings, which may be empty.
 */
package com.renvilio.sdk.kotlin.common.features.configuration.model

import kotlinx.serialization.Serializable

@Serializable
data class VoidDisclaimer(
    val title: String,
    val disclaimers: List<String>,
)
