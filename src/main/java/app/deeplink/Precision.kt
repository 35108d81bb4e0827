package app.deeplink

/**
 * Whether precise location is granted, the User-Agent's p/ field.
 */
enum class Precision(private val code: String) {
    NONE("0"),
    OFF("1"),
    ON("2");

    fun value(): String = code
}
