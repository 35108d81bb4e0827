package com.renvilio.sdk.kotlin.common.features.configuration.model

import kotlinx.serialization.Serializable

/**
 * The fees that the capture screen's fees sheet lists: the fee of funds in minutes (in cents),
 * the fee of a check and of a second check (each a percentage), and a footnote.
 */
@Serializable
data class FeesConfigurations(
    val title: String? = null,
    val minimumInMinutesFee: Fee? = null,
    val checkFee: Fee? = null,
    val secondCheckFee: Fee? = null,
    val footnote: String? = null,
) {
    @Serializable
    data class Fee(val title: String? = null, val description: String? = null, val fee: Double? = null)
}
