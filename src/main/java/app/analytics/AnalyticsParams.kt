/*
 * Build and session values that AnalyticsManager reads for Firebase defaults and sampling.
 */
package app.analytics

data class AnalyticsParams(
    val versionName: String,
    val versionCode: Int,
    val environment: String,
    val uniqueSessionId: String
)
