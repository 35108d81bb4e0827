/*
 * Serializable record pairing a name with the Document entries listed under it.
 */
package com.lanlazo.misnap.nfc.util

import kotlinx.serialization.Serializable

@Serializable
internal data class Geo(
    val name: String,
    val docTypes: List<Document>
)
