package app.deeplink

/**
 * Which part of the app made an HTTP call; sent in the HttpOrigin header and the User-Agent's o/ field.
 */
enum class HttpCallOrigin(private val code: String) {
    UNKNOWN("0"),
    NATIVE("1"),
    WEB("2"),
    WEBVIEW("3"),
    FLUTTER("4"),
    OLPSDK("5");

    fun value(): String = code
}
