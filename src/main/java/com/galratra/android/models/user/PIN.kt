/*
 * Mutable server URLs, an fccURI and URI restrictions, with the list defaulting to empty.
 */
package com.galratra.android.models.user

data class PIN(
    var apiServerURL: String? = null,
    var authServerURL: String? = null,
    var fccURI: String? = null,
    var URIRestrictions: List<String> = ArrayList()
)
