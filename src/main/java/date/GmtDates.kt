/*
 * Builds a Ktor GMTDate snapshot from a Calendar fixed to the GMT zone and the root locale.
 * currentDate creates that calendar and passes it to fromCalendar. fromCalendar optionally moves
 * the calendar to the given epoch millis, reads each field, and adds the zone and DST offsets into
 * the timestamp.
 */
package date

import io.ktor.util.date.GMTDate
import io.ktor.util.date.Month
import io.ktor.util.date.WeekDay
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

private val GMT_ZONE: TimeZone = TimeZone.getTimeZone("GMT")

public fun currentDate(time: Long? = null): GMTDate {
    val calendar = Calendar.getInstance(GMT_ZONE, Locale.ROOT)
    return calendar.fromCalendar(time)
}

public fun Calendar.fromCalendar(time: Long?): GMTDate {
    if (time != null) {
        // A null time keeps the calendar's existing instant; a fresh Calendar.getInstance holds
        // the current moment.
        timeInMillis = time
    }

    val timezoneOffset = get(Calendar.ZONE_OFFSET) + get(Calendar.DST_OFFSET)

    val seconds = get(Calendar.SECOND)
    val minutes = get(Calendar.MINUTE)
    val hours = get(Calendar.HOUR_OF_DAY)
    // Calendar counts Sunday=1 through Saturday=7, and (d + 5) % 7 shifts this to Monday-first
    // order: Monday 2 gives 0 and Sunday 1 gives 6.
    val dayOfWeek = WeekDay.from((get(Calendar.DAY_OF_WEEK) + 5) % 7)
    val dayOfMonth = get(Calendar.DAY_OF_MONTH)
    val dayOfYear = get(Calendar.DAY_OF_YEAR)
    val month = Month.from(get(Calendar.MONTH))
    val year = get(Calendar.YEAR)
    // For a GMT calendar both offsets are 0, so timestamp equals timeInMillis.
    val timestamp = timeInMillis + timezoneOffset

    return GMTDate(
        seconds,
        minutes,
        hours,
        dayOfWeek,
        dayOfMonth,
        dayOfYear,
        month,
        year,
        timestamp
    )
}
