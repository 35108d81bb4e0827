/*
 * Turns one stored notification and its group into fixed display values for a list row: title,
 * body, group icon, read state, relative age and a combined summary. Every value is computed once
 * at construction and never updated. Kotlin runs property initializers and init blocks in
 * declaration order, so relativeTime is set before summary and the init block that extends it.
 */
package com.galratra.android.notificationcenter.viewmodels

import androidx.lifecycle.ViewModel
import com.galratra.android.notificationcenter.dataentities.NotificationWithMeta
import java.util.Calendar
import java.util.concurrent.TimeUnit

class NotificationItemViewModel(notifications: NotificationWithMeta,
                                private val localizations: NotificationLocalizations): ViewModel() {

    /**
     * checkNotNull throws IllegalStateException, so a notification missing its id, title, body or
     * group icon cannot be shown through this class.
     */
    private val notificationId = checkNotNull(notifications.notification.id)
    private val title = checkNotNull(notifications.notification.title)
    private val body = checkNotNull(notifications.notification.body)
    private val icon = checkNotNull(notifications.group.icon)

    private val itemRead = notifications.notification.itemRead
    private val relativeTime = formatRelativeTime(notifications.notification.receivedDate)
    private val notification = notifications
    /**
     * These flags treat whitespace-only text as absent, while the summary below tests isNotEmpty
     * and still includes such text.
     */
    private val hasTitle = !notifications.notification.title.isNullOrBlank()
    private val hasBody = !notifications.notification.body.isNullOrBlank()

    /**
     * The new-item label and its line break lead the summary only for unread items; title, body,
     * the from label and the age follow, each after a space.
     */
    private var summary =  "${if (!itemRead) (localizations.getNewItemLabel() + " \n") else ""}"

    init {
        summary +=  " ${if (title.isNotEmpty()) (title + " \n") else ""}"
        summary +=  " ${if (body.isNotEmpty()) (body + " \n") else ""}"
        summary +=  " " + localizations.getFromLabel()
        summary +=  " " + relativeTime
    }

    /**
     * Picks the largest whole unit of elapsed time: days, then hours, then minutes. For example,
     * 90 minutes gives days 0 and hours 1, so "1" plus the hour label; 30 seconds rounds up to "1"
     * plus the minute label. A null date returns an empty string.
     */
    private fun formatRelativeTime (calendar: Calendar?): String {
        if (calendar == null) {
            return ""
        }
        var default = ""

        // A received date in the future makes diff negative, and TimeUnit truncates toward zero,
        // so no branch matches and the result stays empty.
        val diff = Calendar.getInstance().timeInMillis - calendar.timeInMillis
        val seconds: Long = TimeUnit.MILLISECONDS.toSeconds(diff)
        val minutes: Long = TimeUnit.MILLISECONDS.toMinutes(diff)
        val hours: Long = TimeUnit.MILLISECONDS.toHours(diff)
        val days: Long = TimeUnit.MILLISECONDS.toDays(diff)

        if (days == 1L) {
            default = "$days ${localizations.getDayLabel()}"
        } else if (days > 1) {
            default = "$days ${localizations.getDaysPlusLabel()}"
        } else {
            if (hours == 1L) {
                default = "$hours ${localizations.getHourLabel()}"
            } else if (hours > 1L) {
                default = "$hours ${localizations.getHoursPlusLabel()}"
            } else {
                if (minutes > 1L) {
                    default = "$minutes ${localizations.getMinutesPlusLabel()}"
                } else if (minutes == 1L) {
                    default = "$minutes ${localizations.getMinuteLabel()}"
                } else
                if (seconds > 0) {
                    default = "1 ${localizations.getMinuteLabel()}"
                }
            }
        }

        return default
    }

    fun getBody(): String {

        return body

    }

    fun getSummary(): String {

        return summary

    }

    fun hasBody(): Boolean {

        return hasBody

    }

    fun hasTitle(): Boolean {

        return hasTitle

    }

    fun getIcon(): String {

        return icon

    }

    fun isItemRead(): Boolean {

        return itemRead

    }

    fun getNotification(): NotificationWithMeta {

        return notification

    }

    fun getRelativeTime(): String {

        return relativeTime

    }

    fun getTitle(): String {

        return title

    }

}
