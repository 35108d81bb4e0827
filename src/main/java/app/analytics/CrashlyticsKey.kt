package app.analytics

/**
 * The custom keys that the app sets on crash reports.
 */
enum class CrashlyticsKey(val key: String) {
    IS_FLUTTER_ENGINE_INITIALIZED("isFlutterEngineInitialized"),
    LOGIN_TYPE("LoginType"),
    IS_FLUTTER_LOGIN("isFlutterLogin"),
    QUICK_CLOCK_TYPE("QuickClockType"),
}
