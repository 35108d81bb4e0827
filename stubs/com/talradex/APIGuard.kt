// Stand-in for the APIGuard bot-defence SDK (a vendor AAR that no registry serves). It keeps the
// configuration it is given and the response headers it is shown, and adds no request headers:
// there is no bot-defence service here to sign requests for.
package com.talradex

import android.app.Application
import java.security.cert.Certificate

class APIGuard private constructor() {
    interface Callback {
        fun checkCertificates(list: MutableList<out Certificate>, s: String)
        fun log(message: String?)
    }

    var environment: String? = null
        private set
    val lastResponseHeaders = HashMap<String, String>()

    fun initialize(application: Application, callback: Callback, configResource: Int, environment: String) {
        this.environment = environment
        callback.log("APIGuard stand-in initialized for $environment")
    }

    fun getRequestHeaders(url: String, body: ByteArray?): Map<String, String> = emptyMap()

    fun parseResponseHeaders(headers: Map<String, String>) {
        lastResponseHeaders.putAll(headers)
    }

    companion object {
        private val shared = APIGuard()

        @JvmStatic
        fun getSharedInstance(): APIGuard = shared
    }
}
