/*
 * Holds one REST call's address, method, headers, body and flags as a mutable data class, joining
 * the URL parts on demand and carrying a separately set memory cache key.
 */
package com.galratra.android.models

data class RESTRequest(
        var headers : MutableMap<String, String?> = HashMap(),
        var baseURL: String = "",
        var body: String = "",
        var method: String = "GET",
        var uri: String = "",
        var isIndependent : Boolean = false,
        var isCacheByPassContainer : Boolean = false,
        var isCacheByPassHost : Boolean = false,
        var isFlushCookies : Boolean = false,
        var isLock : Boolean = false,
        var analyticsId:String? = null,
        var isBiometric : Boolean = false,
        var userId: String? = null,
        var authMode: String? = null,
        var biometricData: String? = null,
        var base64EncodedResponse : Boolean = false
){
    /**
     * Recomputed on each read by plain concatenation with no slash added: baseURL "host" and uri
     * "/a" give "host/a".
     */
    val fullUrl : String
        get() = baseURL + uri
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var memCacheKey : String = ""
}
