/*
 * Loads endpoint definitions from the endpoints.json asset with Gson and indexes the configured
 * environment's ApiUrl entries by realm. Construction reads the file once and throws if it cannot
 * be read. The getters resolve an uppercased realm to an ApiUrl, fall back to the entry stored
 * under the empty realm, and derive base, API, miniapp server and auth app values from it.
 */
package com.galratra.android.endpoints

import android.content.Context
import com.galratra.android.models.ApiUrl
import com.galratra.android.models.Endpoints
import com.google.gson.Gson
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.Locale
import logging.Logger2
import app.util.Utils.readStreamAsString

abstract class AppEndpointsBase(val context: Context, val gson: Gson, configuredEnv: String) {

    val apiMap = HashMap<String, ApiUrl>()

    private var envSet = ArrayList<String>()

    val availableEnvironmentTypes: ArrayList<String>
        get() = envSet

    init {
        // filter only one server and its realms
        getEndpointsFromResource().endpoints.forEach {
            // Every environment name is recorded, duplicates included, whether or not it matches
            // configuredEnv.
            envSet.add(it.envName)
            if (it.envName == configuredEnv) {
                // A later entry for the same realm overwrites an earlier one. Realms are stored as
                // written, but lookups uppercase their input, so only uppercase realm names in the
                // file can match, apart from the empty default.
                it.apiEndpoints.forEach { apiUrl ->
                    apiUrl.realms.forEach { realm ->
                        apiMap[realm] = apiUrl
                    }
                }
            }
        }
    }

    /**
     * For "abc" the lookup key is "ABC"; if that is absent the "" entry is used, and if neither
     * exists the call throws RuntimeException.
     */
    private fun getApiUrlObjForRealm(
        @Suppress("SameParameterValue") authRealm: String = ""
    ): ApiUrl {
        // get the realm otherwise fall back to the default endpoint
        val apiUrl =
            if (apiMap.get(authRealm.uppercase()) != null) {
                apiMap.get(authRealm.uppercase())
            } else {
                Logger2.info(
                    LOGTAG,
                    "No endpoint is defined for the given realm: $authRealm, using the default endpoint"
                )
                apiMap.get("")
            }
        return apiUrl
            ?: throw RuntimeException("No valid ApiUrl object found! Configuration is incorrect!!!")
    }

    fun getEndpointsFromResource(): Endpoints {
        try {
            val inputStream: InputStream = context.assets.open(endpointFile)
            val json = inputStream.readStreamAsString(StandardCharsets.UTF_8.name())
            return gson.fromJson(json, Endpoints::class.java)
        } catch (e: IOException) {
            Logger2.logException(LOGTAG, e)
        }

        // Reached only after an IOException has been caught; Gson parse errors from fromJson
        // propagate unchanged.
        throw RuntimeException("Endpoint config file read failed!!!")
    }

    fun getMiniappServerEndpoint(
        @Suppress("SameParameterValue") realm: String? = "",
        @Suppress("SameParameterValue") full_access: Boolean = false
    ): String {
        val endpointObj = getApiUrlObjForRealm(realm?:"")
        var endpoint = endpointObj.miniappServerUrl

        // A null or empty miniapp URL is logged as an exception but not thrown, and the base url
        // is used instead; with full_access, protectedUrl then replaces either value when it is
        // set.
        if (endpoint == null || endpoint.isEmpty()) {
            Logger2.logException(
                LOGTAG,
                Exception("Miniapp server URL is not defined for realm: $realm")
            )
            endpoint = endpointObj.url
        }

        if (full_access) {
            endpoint = endpointObj.protectedUrl ?: endpoint
        }

        return endpoint!!
    }

    fun haveEndpointForEnv(env: String): Boolean {
        return envSet.contains(env)
    }

    fun isValidEnvironmentType(type: String): Boolean {
        return envSet.contains(type)
    }

    @JvmOverloads
    fun getAuthAppForRealm(@Suppress("SameParameterValue") authRealm: String? = ""): String? {
        // Unlike the other getters this never throws: a null realm looks up a null key and falls
        // back to the "" entry, and null is returned when that entry is absent too.
        val apiUrl =
            apiMap.get(authRealm?.uppercase(Locale.ROOT)) ?: apiMap.get("")

        return apiUrl?.authapp
    }

    @JvmOverloads
    fun getBaseEndpoint(authRealm: String? = ""): String {
        val endpointObj = getApiUrlObjForRealm(authRealm ?: "")
        return endpointObj.url
    }

    @JvmOverloads
    fun getApiEndpoint(@Suppress("SameParameterValue") realm: String? = "", full_access: Boolean = false): String {
        val endpointObj = getApiUrlObjForRealm(realm ?: "")
        var endpoint = endpointObj.url
        if (full_access) {
            endpoint = endpointObj.protectedUrl ?: endpoint
        }

        if (endpointObj.shouldAddApiPath) {
            endpoint += "/api"
        }

        return endpoint
    }

    companion object {
        private const val LOGTAG = "AppEndpointsBase"
        private const val endpointFile = "endpoints.json"
    }
}
