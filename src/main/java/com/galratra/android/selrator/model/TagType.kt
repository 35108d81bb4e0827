/*
 * Groups nullable data type, currency and format codes for a tag.
 */
package com.galratra.android.selrator.model

data class TagType(
    val dataTypeCode: String?,
    val currencyCode: String?,
    val formatCode: String?
)
