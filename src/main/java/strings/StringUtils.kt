package strings

/** String helpers of the sign-in SDK. */
object StringUtils {
    fun isBlank(value: String?) = value.isNullOrBlank()

    /** Keeps the first [visible] characters and stars the rest, so secrets can be logged. */
    fun mask(value: String?, visible: Int): String =
        value.orEmpty().let { it.take(visible) + "*".repeat((it.length - visible).coerceAtLeast(0)) }

    fun replace(value: String, old: String, new: String) = value.replace(old, new)

    /** The part of [value] before the first [delimiter], or all of it. */
    fun truncateAt(value: String, delimiter: String) = value.substringBefore(delimiter)
}
