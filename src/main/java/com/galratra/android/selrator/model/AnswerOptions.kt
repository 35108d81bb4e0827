/*
 * Describes one answer option as a mutable parcelable object: an ID, a value, two nullable flags,
 * a comment option code and an optional nested AnswerComment. Its equals, hashCode and toString
 * all cover the same six fields.
 */
package com.galratra.android.selrator.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
class AnswerOptions(
    var answerID: String? = null,
    var answerValue: String? = null,
    var answerIndicator: Boolean? = null,
    var commentOptionCode: String? = null,
    var comment: AnswerComment? = null,
    var defaultIndicator: Boolean? = null
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and any object of another class before the cast below.
        if (javaClass != other?.javaClass) return false

        other as AnswerOptions

        if (answerID != other.answerID) return false
        if (answerValue != other.answerValue) return false
        if (answerIndicator != other.answerIndicator) return false
        if (commentOptionCode != other.commentOptionCode) return false
        // Uses AnswerComment.equals, so two separate comments with equal fields still match.
        if (comment != other.comment) return false
        if (defaultIndicator != other.defaultIndicator) return false

        return true
    }

    /**
     * Folds the fields in declaration order with nulls as 0; e.g. only answerID set, with hash h,
     * gives h * 31^5, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = answerID?.hashCode() ?: 0
        result = 31 * result + (answerValue?.hashCode() ?: 0)
        result = 31 * result + (answerIndicator?.hashCode() ?: 0)
        result = 31 * result + (commentOptionCode?.hashCode() ?: 0)
        result = 31 * result + (comment?.hashCode() ?: 0)
        result = 31 * result + (defaultIndicator?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AnswerOptions(answerID=$answerID, answerValue=$answerValue, answerIndicator=$answerIndicator, " +
            "commentOptionCode=$commentOptionCode, comment=$comment, defaultIndicator=$defaultIndicator)"
    }
}
