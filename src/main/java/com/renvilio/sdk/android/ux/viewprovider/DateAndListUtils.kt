package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats this date with the specified [dateFormat] using [SimpleDateFormat].
 * Uses the default locale and the default timezone unless [timeZone] is provided.
 */
fun Date.formatDate(
    dateFormat: String,
    timeZone: TimeZone = TimeZone.getDefault()
): String {
    // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
    return SimpleDateFormat(dateFormat, Locale.getDefault()).apply {
        this.timeZone = timeZone
    }.format(this)
}

/**
 * Returns true when the first visible item is the item at index 0.
 */
fun LazyListState.isFirstItemVisible(): Boolean = firstVisibleItemIndex == 0

/**
 * Returns true when the last item in the list is visible.
 */
fun LazyListState.isLastItemVisible(): Boolean {
    // The index is null when nothing is laid out.
    val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index
    // An empty list gives null against -1, so the result is false. With 20 items, it is true only
    // when index 19 is visible.
    return lastVisible == layoutInfo.totalItemsCount - 1
}

/**
 * Remembers a derived [ScrollContext] telling whether the first and the last item of the list are visible.
 */
@Composable
fun rememberScrollFlags(listState: LazyListState): ScrollContext {
    val derived = remember(listState) {
        // Callers recompose only when one of the two flags flips, not on every scroll offset
        // change.
        derivedStateOf {
            ScrollContext(
                listState.isFirstItemVisible(),
                listState.isLastItemVisible()
            )
        }
    }
    return derived.value
}

/**
 * Parses this string into a [Date] using [dateFormat] and [timeZone].
 * Anything from the first '.' on is replaced by "Z" before parsing.
 * Throws [java.text.ParseException] if the text can't be parsed.
 */
fun String.parseDate(
    dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss'Z'",
    timeZone: TimeZone = TimeZone.getTimeZone("UTC")
): Date? {
    val format: DateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
    format.timeZone = timeZone
    // For example, "...T10:20:30.123+01:00" becomes "...T10:20:30Z". The fraction and any offset
    // after the dot are dropped. The default pattern quotes 'Z' as a literal, so [timeZone] alone
    // sets the zone.
    return if (indexOf('.') >= 0) {
        format.parse(substring(0, indexOf('.')) + "Z")
    } else {
        format.parse(this)
    }
}

/** The helpers above, as the screens call them. */
object DateAndListUtils {
    fun parseDate(text: String): Date? = text.parseDate()

    fun formatDate(date: Date, dateFormat: String): String = date.formatDate(dateFormat)

    /** Whether the last item of the list is in view; it changes only when that flips. */
    @Composable
    fun isBottomVisible(listState: LazyListState): State<Boolean> =
        remember(listState) { derivedStateOf { listState.isLastItemVisible() } }
}
