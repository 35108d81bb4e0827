package com.galratra.android.models.user

/**
 * URIRestrictions defaults to an empty list; the URL fields stay null until assigned.
 */
data class PWD(
    var apiServerURL: String? = null,
    var authServerURL: String? = null,
    var miniAppServerURL: String? = null,
    var fccURI: String? = null,
    var URIRestrictions: List<String> = ArrayList()
) {
    // API server URL with "/api," removed, or null when no API server URL is set
    fun url(): String? = apiServerURL?.replace("/api,", "")
}
