/*
 * Orders clock entries by their parsed entry time, newest first, for RecentPunches.sort.
 */
package com.galratra.android.selrator.model

import logging.Logger2

import com.galratra.android.selrator.model.transfer.ClockEntry

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Comparator

class RecentPunchesSortComparator(private val dateFormat: SimpleDateFormat) :
    Comparator<ClockEntry> {
    override fun compare(o1: ClockEntry, o2: ClockEntry): Int {
        val o1Date = try {
            // The arguments are swapped here, so for o1 at 10:00 and o2 at 11:00 the result is
            // positive and o1 sorts after o2.
            val time = dateFormat.parse(o2.entryDateTime ?: "")?.time
            Logger2.log("RecentPunchesSort", "Sorting by: $time")
            time
        } catch (e: ParseException) {
            Logger2.log("RecentPunchesSort", "null item")
            null
        }
        val o2Date = try {
            val time = dateFormat.parse(o1.entryDateTime ?: "")?.time
            Logger2.log("RecentPunchesSort", "Sorting by: $time")
            time
        } catch (e: ParseException) {
            Logger2.log("RecentPunchesSort", "null item")
            null
        }
        // A null or unparseable time becomes null, which compareValues ranks below any time, so
        // such entries end up last.
        return compareValues(o1Date, o2Date)
    }
}
