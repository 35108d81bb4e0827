/*
 * Visitor and account identities and their data, used to start or switch a Pendo session.
 */
package app.pendo.manager

data class PendoInitData(
    val visitorId: String?,
    val accountId: String?,
    var visitorData: Map<String, Any?>?,
    val accountData: Map<String, Any?>
)
