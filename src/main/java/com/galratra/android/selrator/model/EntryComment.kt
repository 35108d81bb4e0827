/*
 * Immutable comment holder: text, two codes, privacy flag and item ID, all nullable.
 */
package com.galratra.android.selrator.model

data class EntryComment(
    val textValue: String?,
    val commentTypeCode: CodeType?,
    val appliesToCode: CodeType?,
    val privateIndicator: Boolean?,
    val itemID: String?
)
