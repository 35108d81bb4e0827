package auth.web

/** The sign-in SDK's settings: allowed hosts, cookie names and the flags of the flows. */
object AuthConfig {

    /** Identity Provider Broker hosts; this machine's loopback is the stand-in broker. */
    val ipbHosts = listOf("m.online.corp.example", "m.online-dit.corp.example", "m.online-fit.corp.example")
    val ipbFallbackHosts = listOf("localhost")
    val ssrHosts = listOf("signup.corp.example", "localhost")

    private val sessionCookieNames = listOf("SMSESSION", "EMEASMSESSION", "APACSMSESSION", "LATAMSMSESSION")

    /** A host the broker may send back as the API host, and the global (region-prefixed) ones. */
    private val apiHost = Regex("^(api\\.)?([a-z0-9-]+\\.)*(corp\\.example|localhost)(:[0-9]+)?$", RegexOption.IGNORE_CASE)
    private val globalApiHost = Regex("^[aew]\\.([a-z0-9-]+\\.)*(corp\\.example|localhost)(:[0-9]+)?$", RegexOption.IGNORE_CASE)
    private val transactionId = Regex("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$", RegexOption.IGNORE_CASE)

    private var webViewEnabled = false
    private var signInInProgress = false

    fun apiHostPattern() = apiHost
    fun globalApiHostPattern() = globalApiHost
    fun getTransactionIdPattern() = Pattern(transactionId)
    fun getCookieNames() = sessionCookieNames

    fun cookieConfig() = CookieConfig
    fun domainConfig() = DomainConfig

    fun isWebViewEnabled() = webViewEnabled
    fun setWebViewEnabled(enabled: Boolean) {
        webViewEnabled = enabled
    }

    fun isSignInInProgress() = signInInProgress
    fun setSignInInProgress(inProgress: Boolean) {
        signInInProgress = inProgress
    }

    /** `value in pattern` when the whole value matches. */
    class Pattern(private val regex: Regex) {
        operator fun contains(value: String) = regex.matches(value)
    }

    object CookieConfig {
        fun isSessionCookie(name: String) = name in sessionCookieNames
    }

    object DomainConfig {
        fun isGlobal(host: String) = globalApiHost.matches(host)
    }
}
