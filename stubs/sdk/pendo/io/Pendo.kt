// Stand-in for the Pendo SDK (sdk.pendo.io, not served): it keeps the session it is given and
// records the events tracked in it, instead of sending them to Pendo.
package sdk.pendo.io

import android.content.Context

object Pendo {
    private var visitorId: String? = null
    private var accountId: String? = null
    val visitorData = HashMap<String, Any?>()
    val accountData = HashMap<String, Any?>()
    val trackedEvents = ArrayList<Pair<String, Map<String, Any?>?>>()
    var debugMode = false
        private set

    @JvmStatic
    fun setup(context: Context, apiKey: String, options: Any?, callback: PendoPhasesCallbackInterface?) {
        if (apiKey.isEmpty()) callback?.onInitFailed() else callback?.onInitComplete()
    }

    @JvmStatic
    fun startSession(visitorId: String?, accountId: String?, visitorData: Map<String, Any?>?, accountData: Map<String, Any?>?) {
        this.visitorId = visitorId ?: ""
        this.accountId = accountId ?: ""
        this.visitorData.clear()
        visitorData?.let { this.visitorData.putAll(it) }
        this.accountData.clear()
        accountData?.let { this.accountData.putAll(it) }
    }

    @JvmStatic
    fun setVisitorData(data: Map<String, Any?>) { visitorData.putAll(data) }

    @JvmStatic
    fun setAccountData(data: Map<String, Any?>) { accountData.putAll(data) }

    @JvmStatic
    fun getVisitorId(): String? = visitorId

    @JvmStatic
    fun setDebugMode(debug: Boolean) { debugMode = debug }

    @JvmStatic
    fun track(event: String, properties: Map<String, Any?>?) {
        if (visitorId != null) trackedEvents.add(event to properties)
    }
}
