/*
 * Holds an answer's free text and a list of codes as a mutable, parcelable value, with equality,
 * hashing and string form written out by hand over both fields.
 */
package com.galratra.android.selrator.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
class AnswerComment(

    var textValue: String? = null,
    var commentCodes: List<CodeType>? = null
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AnswerComment

        if (textValue != other.textValue) return false
        if (commentCodes != other.commentCodes) return false

        return true
    }

    /**
     * Null fields count as 0, so an instance with both fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = textValue?.hashCode() ?: 0
        result = 31 * result + (commentCodes?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AnswerComment(textValue=$textValue, commentCodes=$commentCodes)"
    }
}
