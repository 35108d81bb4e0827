package app.analytics

/**
 * How the user signed in, as analytics and crash reports name it.
 */
object LoginAnalytics {
    enum class LoginType(val value: String) {
        DIRECT("Direct"),
        FEDERATED("Federated"),
        ONE_LOGIN_PAGE("OLP"),
    }
}
