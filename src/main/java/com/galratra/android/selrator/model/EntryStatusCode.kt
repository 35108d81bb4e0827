/*
 * Holds a status code value, its names and its effective date, all nullable.
 */
package com.galratra.android.selrator.model

data class EntryStatusCode(
    val codeValue: String?,
    val shortName: String?,
    val longName: String?,
    val effectiveDate: String?
)
