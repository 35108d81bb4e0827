/*
 * Holds a punch's attestation answers and passes them between Android components as a Parcelable.
 * Two methods fill the section: addAnswerOptions builds it from an AttestationResult map, and
 * addQuestionWithAnswerId builds it from the first attestation section of the first event in a
 * PunchResponse. writeToParcel and Creator.createFromParcel must keep the same field order: a
 * presence flag for each nullable Boolean and Section, the Section written by its own parcel code,
 * then three strings.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class PunchAttestation : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PunchAttestation> = Creator()
    }
    /**
     * Indicates attestation.
     */
    var attestationIndicator: Boolean? = null

    /**
     * Attestation section.
     */
    var section: Section? = null

    /**
     * Indicates attestationTransaction ID
     */
    var attestationTransactionID: String? = null

    /**
     * Indicates attestationActionId
     */
    var attestationActionId: String? = null

    /**
     * Indicates attestationActionCode
     */
    var attestationActionCode: String? = null

    constructor() : this(null, null, null, null, null)

    constructor(
        attestationIndicator: Boolean? = null,
        section: Section? = null,
        attestationTransactionID: String? = null,
        attestationActionId: String? = null,
        attestationActionCode: String? = null
    ) {
        this.attestationIndicator = attestationIndicator
        this.section = section
        this.attestationTransactionID = attestationTransactionID
        this.attestationActionId = attestationActionId
        this.attestationActionCode = attestationActionCode
    }

    /**
     * Overwrites the section ID and replaces any earlier answers with one QuestionAnswer per
     * details key, each holding that key's single answer; keys whose value is null are skipped.
     */
    fun addAnswerOptions(attestationResult: AttestationResult) {
        if (section == null) section = Section()
        section?.sectionID = attestationResult.sectionId
        val list: MutableList<QuestionAnswer> = ArrayList()
        for (s in attestationResult.details.keys) {
            attestationResult.details[s]?.let { answer ->
                list.add(QuestionAnswer(s, arrayListOf(answer)))
            }
        }
        section?.questionAnswers = list
    }

    /**
     * Appends one QuestionAnswer for every answer option, in any question, whose ID equals
     * answerId, and keeps earlier answers, so calling it twice adds duplicates. If the response
     * has no events, the section ID becomes null and nothing is added.
     */
    fun addQuestionWithAnswerId(answerId: String, punchResponse: PunchResponse) {
        if (section == null) section = Section()
        section?.sectionID = punchResponse.events
            ?.firstOrNull()?.data?.control?.attestation?.sections?.firstOrNull()?.sectionID

        punchResponse.events?.firstOrNull()?.data?.control?.attestation?.sections?.firstOrNull()
        ?.questions?.forEach { questions ->
            questions?.answerOptions?.forEach { answer ->
                if (answer.answerID == answerId) {
                    // An ArrayList is created so the MutableList cast below succeeds; if
                    // questionAnswers already holds a read-only list, the cast yields null and the
                    // add is skipped.
                    if (section?.questionAnswers == null) section?.questionAnswers = ArrayList()
                    val answerOption = AnswerOptions()
                    answerOption.answerID = answer.answerID
                    answerOption.answerValue = answer.answerValue
                    val answerOptionsList: List<AnswerOptions> = arrayListOf(answerOption)
                    section?.questionAnswers.apply {
                        (this as? MutableList)?.add(QuestionAnswer(questions.questionID, answerOptionsList))
                    }
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A flag comes first, followed by the value only when it is present: null writes just 0,
        // false writes 1 then 0, and true writes 1 then 1.
        attestationIndicator.also { targetValue ->
            if (targetValue == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (targetValue) 1 else 0)
            }
        }
        section.also { targetValue ->
            if (targetValue == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                targetValue.writeToParcel(dest, flags)
            }
        }
        dest.writeString(attestationTransactionID)
        dest.writeString(attestationActionId)
        dest.writeString(attestationActionCode)
    }

    class Creator : Parcelable.Creator<PunchAttestation> {
        override fun createFromParcel(parcel: Parcel): PunchAttestation {
            // Reads mirror writeToParcel step by step; a flag of 0 means null and no value
            // follows, so changing either side alone shifts every later field.
            val attestationIndicator = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val section = if (parcel.readInt() == 0) null else Section.CREATOR.createFromParcel(parcel)
            val attestationTransactionID = parcel.readString()
            val attestationActionId = parcel.readString()
            val attestationActionCode = parcel.readString()
            return PunchAttestation(
                attestationIndicator,
                section,
                attestationTransactionID,
                attestationActionId,
                attestationActionCode
            )
        }

        override fun newArray(size: Int): Array<PunchAttestation?> {
            return arrayOfNulls(size)
        }
    }
}
