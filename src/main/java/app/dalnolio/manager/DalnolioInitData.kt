package app.dalnolio.manager

/**
 * DalnolioManager replaces null ids with its pre-login placeholder ids.
 */
data class DalnolioInitData(
    val visitorId: String?,
    val accountId: String?,
    var visitorData: Map<String, Any?>?,
    val accountData: Map<String, Any?>
)
