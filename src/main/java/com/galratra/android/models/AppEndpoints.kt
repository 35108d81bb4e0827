/*
 * Picks the static server and static content URLs for the configured environment from the endpoint
 * list loaded at construction, and reports whether that environment has an endpoint.
 */
package com.galratra.android.models

import android.content.Context
import com.galratra.android.endpoints.AppEndpointsBase
import com.google.gson.Gson
import logging.Logger
import java.io.IOException

class AppEndpoints(context: Context, gson: Gson, val configuredEnv: String) : AppEndpointsBase(context, gson, configuredEnv) {
    companion object {
        private const val LOGTAG = "AppEndpoints"
    }

    /**
     * These stay unset if no entry matches configuredEnv, and reading them then throws.
     */
    lateinit var staticServerUrl: String
    lateinit var staticContentServerUrl: String

    init {
        setStaticUrls()
    }

    private fun setStaticUrls() {
        try {
            // If several entries share the name, the last match wins.
            getEndpointsFromResource().endpoints.forEach {
                if (it.envName == configuredEnv) {
                    staticServerUrl = it.staticServerUrl
                    staticContentServerUrl = it.staticContentServerUrl
                }
            }
        } catch (e: IOException) {
            Logger.logError(LOGTAG, e)
            throw RuntimeException("Setting static URLs failed!!!")
        }
    }

   fun haveEndpointForConfiguredEnv(): Boolean {
        return haveEndpointForEnv(configuredEnv)
    }
}
