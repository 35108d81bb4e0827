package analytics

import registry.ServiceRegistry

/** The check-cashing SDK's analytics as its screens reach it. */
object AnalyticsProvider {
    fun tracker(): IngoAnalytics = ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics
}
