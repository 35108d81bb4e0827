package analytics

import registry.ServiceRegistry

/**
 * The check-cashing SDK's analytics: each event with its parameters, in the order tracked, written
 * to the SDK's log.
 */
class IngoAnalytics {
    val events: MutableList<Pair<String, Map<String, String?>>> = mutableListOf()

    fun track(name: String, params: Map<String, String?>) {
        events += name to params.toMap()
        ServiceRegistry.logger().log("Ingo SDK", "analytics $name $params")
    }

    /** An event without parameters. */
    fun logEvent(name: String) = track(name, emptyMap())
}
