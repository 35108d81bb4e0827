/*
 * Lets Room store Calendar fields as Long epoch milliseconds and read them back as Calendars in
 * the default time zone.
 */
package com.galratra.android.database

import androidx.room.TypeConverter
import java.util.Calendar

class CalendarConverter {
    @TypeConverter
    fun toEpochMillis(calendar: Calendar): Long {
        return calendar.timeInMillis
    }
    @TypeConverter
    fun fromEpochMillis(millis: Long): Calendar {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return calendar
    }
}
