/*
 * Wraps a punch reply as a parcelable pair of an event list and a confirmation message. Its
 * helpers walk only the first event or the first process message and return null, an empty string
 * or false when any link is missing. success() checks the confirmation first and then the first
 * event's status. The companion builders create failed or succeeded replies locally with the same
 * shape, so callers can read them like server replies.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose
import android.os.Parcelable
import android.text.Html
import android.text.Spanned
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PunchResponse(

    @Expose
    var events: List<Event>? = null,

    @Expose
    var confirmMessage: ConfirmMessage? = null

) : Parcelable {

    /**
     * Reads only events[0]. Attestations on later events are ignored, and an empty list or a
     * missing data or control gives null.
     */
    fun getAttestation(): Attestation? {
        this.events?.let { events ->
            if (events.isNotEmpty()) {
                val event = events[0]
                event.data?.let { data ->
                    data.control?.let { control ->
                        return control.attestation
                    }
                }
            }
        }
        return null
    }

    fun getUserErrorMessage(): String {
        // Only the first process message counts. Any missing step yields "", which still goes
        // through Html.fromHtml and comes back as "".
        val messageTxt: String = this.confirmMessage?.processMessages?.firstOrNull()?.userMessage?.messageTxt ?: ""
        // fromHtml strips markup and decodes entities, so "<b>Late</b>" becomes the plain text
        // "Late".
        val `fun`: Spanned = Html.fromHtml(messageTxt)

        return `fun`.toString()
    }

    /**
     * Returns the first process message's developer text, or "" when the list is empty or the text
     * is absent. buildErrorResponse stores its error text exactly here.
     */
    fun getDeveloperErrorMessage(): String {
        this.confirmMessage?.processMessages?.let { processMessages: List<ProcessMessage> ->
            if (processMessages.isNotEmpty()) {
                val processMessage: ProcessMessage = processMessages[0]
                val developerMessage: CodeValueType? = processMessage.developerMessage
                developerMessage?.let { developerMessage2: CodeValueType ->
                    return developerMessage2.messageTxt ?: ""
                }
            }
        }

        return ""
    }

    /**
     * True when the confirmation's own success() holds. Otherwise it is true only when the first
     * event's status code is exactly "inprogress"; a case-sensitive comparison means "InProgress"
     * gives false.
     */
    fun success(): Boolean {
        confirmMessage?.let {
            if (it.success()) {
                return true
            }
        }

        events?.firstOrNull()?.eventStatusCode?.codeValue?.let {
            if (it == "inprogress") {
                return true
            }
        }
        return false
    }

    /**
     * Descends first event, attestation, first section, first question, then first answer option.
     * Any null or empty step ends the search with "".
     */
    fun getFirstAnswerId(): String {
        this.events?.let { events ->
            if (events.isNotEmpty()) {
                val event = events[0]
                event.data?.let { data ->
                    data.control?.let { control ->
                        control.attestation?.let { attestation ->
                            attestation.sections?.let { sections ->
                                if (sections.isNotEmpty()) {
                                    val section = sections[0]
                                    section.questions?.let { questions ->
                                        if (questions.isNotEmpty()) {
                                            val question = questions[0]
                                            // Elements of the questions list may themselves be
                                            // null, so the first question is null-checked before
                                            // its options are read.
                                            question?.answerOptions?.let { answerOptions ->
                                                if (answerOptions.isNotEmpty()) {
                                                    val answerOption = answerOptions[0]
                                                    answerOption.answerID?.let { answerid ->
                                                        return answerid
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return ""
    }

    // True when the first attestation section has questions and its question carries an id
    fun haveAttestationQuestions(): Boolean {
        val events = events?.firstOrNull()
        val sections = events?.data?.control?.attestation?.sections?.firstOrNull()
        val questionId = sections?.questions?.firstOrNull()?.questionID
        // The result is false whenever the first question's id is null, including when any earlier
        // link in the chain is missing.
        return when (questionId != null) {
            false -> false
            else -> (sections?.questions?.size ?: 0) > 0
        }
    }

    companion object {
        /**
         * Puts the error text in the developer message and sets the status code to "failed".
         * getDeveloperErrorMessage then returns that text.
         */
        fun buildErrorResponse(error: String): PunchResponse {
            val response = PunchResponse()

            val message = ProcessMessage()

            val type = CodeValueType()
            type.messageTxt = error
            message.developerMessage = type

            val messages = ArrayList<ProcessMessage>()
            messages.add(message)

            val confirmMessage = ConfirmMessage()
            val codeType = CodeValueType()
            codeType.codeValue = "failed"

            confirmMessage.processMessages = messages
            confirmMessage.requestStatusCode = codeType

            response.confirmMessage = confirmMessage

            return response
        }

        /**
         * Carries only a "succeeded" status code, with no events and no process messages.
         */
        fun buildSuccessResponse(): PunchResponse {
            val response = PunchResponse()
            val confirmMessage = ConfirmMessage()
            val codeType = CodeValueType()
            codeType.codeValue = "succeeded"
            confirmMessage.requestStatusCode = codeType

            response.confirmMessage = confirmMessage
            return response
        }
    }

    /**
     * Compares both fields by value, so two replies with equal events and confirmations are equal
     * even when they are different instances.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PunchResponse) return false

        if (events != other.events) return false
        if (confirmMessage != other.confirmMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields count as 0 and are folded in with the factor 31, so equal replies always
        // give equal hashes.
        var result = events?.hashCode() ?: 0
        result = 31 * result + (confirmMessage?.hashCode() ?: 0)
        return result
    }
}
