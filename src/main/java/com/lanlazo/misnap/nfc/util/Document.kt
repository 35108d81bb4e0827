/*
 * Serializable record of one document's types, date, chip location and validity periods.
 */
package com.lanlazo.misnap.nfc.util

import kotlinx.serialization.Serializable

@Serializable
internal data class Document(
    val type: List<String>,
    val date: String,
    val chipLocation: String,
    val validityPeriods: Map<String, String>
)
