/*
 * Groups four nullable typed values for one advanced clock option comment: the comment, its text,
 * its comment code and its code value.
 */
package com.galratra.android.selrator.model

data class AdvanceClockOptionsCommentsData(
    var advancedClockOptionEntryComment: StringType? = null,
    var advancedClockOptionEntryCommentTextValue: StringType? = null,
    var advancedClockOptionEntryCommentCommentCode: CodeListType? = null,
    var advancedClockOptionEntryCommentCodeValue: StringType? = null
)
