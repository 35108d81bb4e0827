package app.deeplink

/**
 * The accuracy of the last location fix, the User-Agent's GPS/ field.
 */
enum class GpsMode(private val code: String) {
    OFF("0"),
    LOW("1"),
    MEDIUM("2"),
    HIGH("3");

    fun value(): String = code
}
