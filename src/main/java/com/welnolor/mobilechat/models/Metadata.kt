/*
 * Bundles custom attributes, a correlation id and an id, all optional.
 */
package com.welnolor.mobilechat.models

data class Metadata(
    val customAttributes: CustomAttributes? = null,
    val correlationId: String? = null,
    val id : String? = null
)
