/*
 * Holds a tag code, its TagType and a nullable list of tag values.
 */
package com.galratra.android.selrator.model

data class EntryTags(
    val tagCode: String?,
    val tagType: TagType?,
    val tagValues: List<String>?
)
