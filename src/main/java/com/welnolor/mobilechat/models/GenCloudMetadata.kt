/*
 * Holds optional CorrelationId and type values, both null by default.
 */
package com.welnolor.mobilechat.models

data class GenCloudMetadata(
    val CorrelationId: String? = null,
    val type: String? = null
)
