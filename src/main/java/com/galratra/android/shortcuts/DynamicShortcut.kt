package com.galratra.android.shortcuts

import com.squareup.moshi.JsonClass

/**
 * JSON model of a single dynamic shortcut. Shortcuts are ordered by descending count,
 * then by title.
 */

@JsonClass(generateAdapter = true)
data class DynamicShortcut(
    val deepLink: String,
    val title: String,
    val longTitle: String,
    var iconName: String,
    var count: Int = 1
) : Comparable<DynamicShortcut> {

    /**
     * Higher count first, ties by title: counts 5 and 2 give 2 − 5 = −3, so the count-5 shortcut
     * sorts first.
     */
    override fun compareTo(other: DynamicShortcut): Int = when (other.count.minus(this.count) == 0) {
        true -> this.title.compareTo(other.title)
        false -> other.count.minus(this.count)
    }

    /**
     * Two shortcuts are equal when they share the same deep link.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        is DynamicShortcut -> other.deepLink == this.deepLink
        else -> false
    }

    /**
     * Only deepLink, matching equals.
     */
    override fun hashCode(): Int = deepLink.hashCode()
}
