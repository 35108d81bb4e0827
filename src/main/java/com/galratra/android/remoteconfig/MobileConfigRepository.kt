/*
 * Downloads the native mobile config JSON from the static server and turns it into a MobileConfig.
 * The config getter builds the request in fetchConfigResponse and runs it on Dispatchers.IO while
 * blocking the calling thread. It writes the raw body to SharedPreferences, then parses it with
 * Gson. The getter keeps no in-memory copy, so each read of config makes a new network request.
 * The handled failures, and a null parse result, fall back to an empty MobileConfig instead of
 * throwing.
 */
package com.galratra.android.remoteconfig

import analytics2.AnalyticsTracker
import android.content.SharedPreferences
import com.galratra.android.models.AppEndpoints
import com.galratra.android.models.RESTResponse
import com.galratra.android.networking.ADPNetworkException
import com.galratra.android.networking.NetworkManager
import com.android.volley.RequestQueue
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.Logger

internal class MobileConfigRepository(
    private val mRequestQueueCache: RequestQueue,
    private val mAppEndpoints: AppEndpoints,
    private val mGson: Gson,
    private val mSharedPreferences: SharedPreferences,
    private val mMobileAnalytics: AnalyticsTracker,
    private val mADPNetworkManager: NetworkManager
) : MobileConfigSource {

    init {
        Logger.log("GalraTraConfigRepo", "GalraTraConfigRepo initialized!")
    }

    companion object

    /**
     * The fixed path is appended after a slash, so a base URL that ends in "/" gives a double
     * slash in fileUrl.
     */
    private fun fetchConfigResponse(): RESTResponse {
        val staticServerUrl = mAppEndpoints.staticServerUrl
        Logger.log("GalraTraConfigRepo", "Static server URL:  $staticServerUrl")
        val fileUrl = "$staticServerUrl/redbox/ext/config/native-config.json"

        val headers = HashMap<String, String>().apply {
            this["consumerappoid"] = "RDBX"
        }

        val response = mADPNetworkManager.executeGetRequest(
            fileUrl,
            "TAG_fetchMobileConfig",
            headers
        )

        return RESTResponse.fromResponse(response)
    }

    /**
     * runBlocking holds the calling thread until the IO work ends, so reading config from the main
     * thread stalls it for the whole request.
     */
    override val config: MobileConfig get() = runBlocking {
        withContext(Dispatchers.IO) {
            Logger.log("GalraTraConfigRepo", "getMobileConfig() called ... ")

            try {
                val response = fetchConfigResponse()

                // store raw json string
                mSharedPreferences.edit().putString("rc_adp_cached_values", response.body).apply()

                // convert the response.body to actual usable kotlin object
                mGson.fromJson(response.body, MobileConfig::class.java) ?: MobileConfig(
                    Settings(),
                    null,
                    emptyList(),
                    emptyList()
                )
            } catch (e: TimeoutException) {
                // Each catch returns the same empty MobileConfig, so callers cannot tell a timeout
                // from a parse or network error. Exception types not listed here still propagate
                // to the caller.
                Logger.logError("GalraTraConfigRepo", e)
                MobileConfig(
                    Settings(),
                    null,
                    emptyList(),
                    emptyList()
                )
            } catch (e: ExecutionException) {
                Logger.logError("GalraTraConfigRepo", e)
                MobileConfig(
                    Settings(),
                    null,
                    emptyList(),
                    emptyList()
                )
            } catch (e: InterruptedException) {
                Logger.logError("GalraTraConfigRepo", e)
                MobileConfig(
                    Settings(),
                    null,
                    emptyList(),
                    emptyList()
                )
            } catch (e: JsonSyntaxException) {
                Logger.logError("GalraTraConfigRepo", e)
                MobileConfig(
                    Settings(),
                    null,
                    emptyList(),
                    emptyList()
                )
            } catch (e: ADPNetworkException) {
                Logger.logError("GalraTraConfigRepo", e)
                MobileConfig(
                    Settings(),
                    null,
                    emptyList(),
                    emptyList()
                )
            }
        }
    }!!
}
