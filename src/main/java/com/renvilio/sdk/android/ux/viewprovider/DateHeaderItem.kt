package com.renvilio.sdk.android.ux.viewprovider

import java.util.Date

/**
 * Represents a date header item.
 *
 * @param displayHeader The formatted string to display.
 * @param date The date of the header.
 */
class DateHeaderItem(
    val displayHeader: String,
    val date: Date,
) : NoInstanceHolder()
