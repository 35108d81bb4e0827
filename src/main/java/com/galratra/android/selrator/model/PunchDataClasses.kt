/*
 * Returns the short name of the default time zone, choosing its daylight or standard form by
 * whether daylight time applies now.
 */
package com.galratra.android.selrator.model

import java.util.Calendar
import java.util.TimeZone

fun getCurrentTimezoneDisplayName(): String {
    val tz = Calendar.getInstance().timeZone
    val inDaylightTime = tz.inDaylightTime(Calendar.getInstance().time)
    val timezoneName = tz.getDisplayName(inDaylightTime, TimeZone.SHORT)
    return timezoneName
}
