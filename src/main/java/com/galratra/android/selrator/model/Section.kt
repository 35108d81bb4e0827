/*
 * Holds a section's ID, title, description, two optional flags and its question and answer lists,
 * and moves them through an Android Parcel by hand. writeToParcel writes the fields in a fixed
 * order and CREATOR.createFromParcel reads them back in that same order, so the two must be edited
 * together. Each nullable value is preceded by an int presence flag, 0 for null and 1 otherwise,
 * so that nulls survive the round trip.
 */
package com.galratra.android.selrator.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class Section(
    var sectionID: String? = null,
    var sectionTitle: String? = null,
    var sectionDescription: String? = null,
    var currentSectionIndicator: Boolean? = null,
    var completeIndicator: Boolean? = null,
    var questions: List<Question?>? = null,
    var questionAnswers: List<QuestionAnswer>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sectionID)
        dest.writeString(sectionTitle)
        dest.writeString(sectionDescription)
        // A nullable Boolean takes one or two ints: null writes 0, true writes 1 then 1, and false
        // writes 1 then 0.
        if (currentSectionIndicator == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (currentSectionIndicator == true) {1} else {0})
        }
        if (completeIndicator == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (completeIndicator == true) {1} else {0})
        }
        // Questions are written as a presence flag and a count, then each entry's own 0/1 flag
        // followed by the Question's fields if it is present; for [q, null] that is 1, 2, 1, q's
        // fields, 0.
        if (questions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(questions?.size ?: 0)
            questions?.forEach {
                if (it == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                }
            }
        }
        // Answer entries are not nullable, so unlike questions they carry no per-entry flag.
        if (questionAnswers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(questionAnswers?.size ?: 0)
            questionAnswers?.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Section> = object : Parcelable.Creator<Section> {
            override fun createFromParcel(parcel: Parcel): Section {
                val sectionID = parcel.readString()
                val sectionTitle = parcel.readString()
                val sectionDescription = parcel.readString()
                val currentSectionIndicator = if (parcel.readInt() == 0) {
                    null
                } else {
                    // Any nonzero value reads as true, which matches the 1/0 written above.
                    parcel.readInt() != 0
                }
                val completeIndicator = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                }
                val questions = if (parcel.readInt() == 0) {
                    null
                } else {
                    val count = parcel.readInt()
                    // The count only sizes the list's initial capacity; the loop reads exactly
                    // count entries.
                    val list = ArrayList<Question?>(count)
                    for (i in 0 until count) {
                        if (parcel.readInt() == 0) {
                            list.add(null)
                        } else {
                            // The Question creator is looked up through kotlinx.parcelize, whereas
                            // the answers below use QuestionAnswer.CREATOR directly.
                            list.add(parcelableCreator<Question>().createFromParcel(parcel))
                        }
                    }
                    list
                }
                val questionAnswers = if (parcel.readInt() != 0) {
                    val count = parcel.readInt()
                    val list = ArrayList<QuestionAnswer>(count)
                    for (i in 0 until count) {
                        list.add(QuestionAnswer.CREATOR.createFromParcel(parcel))
                    }
                    list
                } else {
                    null
                }
                return Section(sectionID, sectionTitle, sectionDescription, currentSectionIndicator, completeIndicator, questions, questionAnswers)
            }

            override fun newArray(size: Int): Array<Section?> {
                return arrayOfNulls(size)
            }
        }
    }
}
