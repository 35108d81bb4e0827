/*
 * Reads a fixed set of localized labels from a LocalizationManager once at construction and hands
 * them out through getters. NotificationItemViewModel uses the time-unit, new-item and from labels
 * when building its row text.
 */
package com.galratra.android.notificationcenter.viewmodels

import app.localization.LocalizationManager
import com.galratra.android.ColorIds

class NotificationLocalizations (lm: LocalizationManager) {
    /**
     * Each lookup pairs a string key with a ColorIds entry. The results are stored as vals, so
     * later localization changes do not reach an existing instance.
     */
    private val title: String = lm.getResourceString("AND_notificationCenter", ColorIds.notificationCenter)
    private val minuteLabel: String = lm.getResourceString("TODAY_min", ColorIds.todayMin)
    private val minutesPlusLabel: String = lm.getResourceString("TODAY_minPlus", ColorIds.todayMinPlus)
    private val dayLabel: String = lm.getResourceString("TODAY_day", ColorIds.todayDay)
    private val daysPlusLabel: String = lm.getResourceString("TODAY_days+",  ColorIds.todayDaysPlus)
    private val monthLabel: String = lm.getResourceString("TODAY_months", ColorIds.todayMonths)
    private val monthsPlusLabel: String = lm.getResourceString("TODAY_monthsPlus", ColorIds.todayMonthsPlus)
    private val hourLabel: String = lm.getResourceString("TODAY_hour", ColorIds.todayHour)
    private val hoursPlusLabel: String = lm.getResourceString("TODAY_hoursPlus", ColorIds.todayHoursPlus)
    private val noNotificationsLabel: String = lm.getResourceString("AND_widgetNoNotifications", ColorIds.widgetNoNotifications)
    private val newItemLabel: String = lm.getResourceString("TB_new_item", ColorIds.newItem)
    private val fromLabel: String = lm.getResourceString("TB_from", ColorIds.from)


    fun getTitle(): String {

        return title

    }

    fun getDayLabel(): String {

        return dayLabel

    }

    fun getDaysPlusLabel(): String {

        return daysPlusLabel

    }

    fun getFromLabel(): String {

        return fromLabel

    }

    fun getHourLabel(): String {

        return hourLabel

    }

    fun getHoursPlusLabel(): String {

        return hoursPlusLabel

    }

    /**
     * Used both for exactly one minute and for any age under a minute.
     */
    fun getMinuteLabel(): String {

        return minuteLabel

    }

    fun getMinutesPlusLabel(): String {

        return minutesPlusLabel

    }

    fun getNewItemLabel(): String {

        return newItemLabel

    }
}
