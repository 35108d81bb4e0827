/*
 * Carries a question ID and an optional list of answer options, and moves them through an Android
 * Parcel by hand. writeToParcel and Creator.createFromParcel must handle the same fields in the
 * same order: the ID string, a presence flag, then the count and each option. For two options the
 * parcel holds the ID, 1, 2, then both options in turn.
 */
package com.galratra.android.selrator.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

class QuestionAnswer(
    var questionID: String? = null,
    var answers: List<AnswerOptions>? = null
) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for the creator
         * when it rebuilds the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<QuestionAnswer> = Creator()
    }

    class Creator : Parcelable.Creator<QuestionAnswer> {
        override fun createFromParcel(source: Parcel): QuestionAnswer {
            val questionID = source.readString()
            // A leading 0 marks a null answer list, otherwise the size and the items follow
            val answers = if (source.readInt() == 0) {
                null
            } else {
                val size = source.readInt()
                val list = ArrayList<AnswerOptions>(size)
                var i = 0
                while (i != size) {
                    // Each option is read with the AnswerOptions creator, so its layout must match
                    // what AnswerOptions.writeToParcel writes.
                    list.add(parcelableCreator<AnswerOptions>().createFromParcel(source))
                    i++
                }
                list
            }
            return QuestionAnswer(questionID, answers)
        }

        override fun newArray(size: Int): Array<QuestionAnswer?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "QuestionAnswer(" +
                "questionID=$questionID, " +
                "answers=$answers" +
                ")"
    }


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(questionID)
        val answers = answers
        if (answers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(answers.size)
            for (options in answers) {
                options.writeToParcel(dest, flags)
            }
        }
    }

}
