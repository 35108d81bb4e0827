package com.lanlazo.misnap.core

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Date parsing and formatting in UTC. Two-digit years of birth dates fall in the last hundred
 * years, other two-digit years in the fifty years either side of today.
 */
object DateUtil {
    private val utc = TimeZone.getTimeZone("UTC")

    val utcCalendar: Calendar get() = Calendar.getInstance(utc)

    fun getCalendarWithTime(timeInMillis: Long): Calendar = utcCalendar.apply { this.timeInMillis = timeInMillis }

    fun getUtcDateFormat(format: String): SimpleDateFormat =
        SimpleDateFormat(format, Locale.US).apply { timeZone = utc; isLenient = false }

    private fun dateFormat(format: String, isDateOfBirth: Boolean) = getUtcDateFormat(format).apply {
        set2DigitYearStart(utcCalendar.apply { add(Calendar.YEAR, if (isDateOfBirth) -100 else -50) }.time)
    }

    /** The time in ms of [date] read in [format]; throws when it doesn't parse. */
    fun parseDate(date: String, format: String, isDateOfBirth: Boolean = false): Long =
        dateFormat(format, isDateOfBirth).parse(date)!!.time

    /** [date] read in [inFormat] and written in [outFormat]; empty when it is null or doesn't parse. */
    fun getFormattedDate(date: String?, inFormat: String, outFormat: String, isDateOfBirth: Boolean = false): String =
        try {
            date?.let { getUtcDateFormat(outFormat).format(dateFormat(inFormat, isDateOfBirth).parse(it)!!) } ?: ""
        } catch (e: Exception) {
            ""
        }
}
