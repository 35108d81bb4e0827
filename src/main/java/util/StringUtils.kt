package util

import java.net.URLEncoder

/** String helpers of the time clock: URL parts and values shown as text. */
object StringUtils {
    /** [value] encoded as one part of a URL (UTF-8, form encoding). */
    fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

    /** The text of [value], or "" when it is null. */
    fun toStringOrEmpty(value: Any?): String = value?.toString() ?: ""
}
