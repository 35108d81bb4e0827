/*
 * Holds clock entries and a confirmation message. It finds the latest punch that is not in the
 * future and reorders the entries newest first.
 */
package com.galratra.android.selrator.model

import com.galratra.android.selrator.model.transfer.ClockEntry

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TreeSet

class RecentPunches {
    var clockEntries: MutableList<ClockEntry>? = null
    var confirmMessage: ConfirmMessage? = null

    /**
     * Returns null when there are no entries or all of them lie in the future; otherwise it
     * returns the greatest time kept, so with now 1000 and entries 500, 900, 1200 the result is
     * 900.
     */
    fun getLastPunchTime(): Long? {
        val now = System.currentTimeMillis()
        val sortedPunches = TreeSet<Long>()
        clockEntries?.forEach {
            val entryDateTime = SelraTorMetaConverter.convertTimestampToLong(it.entryDateTime)
            // Punches later than the current time are skipped
            if (entryDateTime <= now) {
                sortedPunches.add(entryDateTime)
            }
        }
        return sortedPunches.lastOrNull()
    }

    /**
     * Order clockEntries by datetime in descending order
     */
    fun sort() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH)
        clockEntries = clockEntries?.sortedWith(RecentPunchesSortComparator(dateFormat))?.toMutableList()
    }

}
