package app.deeplink

/**
 * The app experience, the User-Agent's e/ field.
 */
enum class AppMode(private val code: String) {
    CLASSIC("c"),
    MEVO("m");

    fun value(): String = code
}
