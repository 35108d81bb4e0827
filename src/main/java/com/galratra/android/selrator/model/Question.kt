/*
 * Describes one attestation question, with its text, its answer type, its answer options, its
 * links, a required flag and skip logic, and it can be passed between Android components as a
 * Parcelable.
 */
package com.galratra.android.selrator.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
class Question(

    var questionID: String? = null,

    var questionText: String? = null,

    var answerTypeCode: String? = null,

    var answerOptions: List<AnswerOptions>? = null,

    var links: List<LinkType>? = null,

    var requiredIndicator: Boolean? = null,

    var skipLogic: SkipLogic? = null) : Parcelable {

    /**
     * Question is not a data class, so equality stays reference-based. This override only gives a
     * readable dump of every field, including the nested lists.
     */
    override fun toString(): String {
        return "Question(questionID=$questionID, questionText=$questionText, answerTypeCode=$answerTypeCode, answerOptions=$answerOptions, links=$links, requiredIndicator=$requiredIndicator, skipLogic=$skipLogic)"
    }
}
