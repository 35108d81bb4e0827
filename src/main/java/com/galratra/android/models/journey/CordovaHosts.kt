/*
 * Pairs one Cordova host with the paths allowed on it, an empty list by default.
 */
package com.galratra.android.models.journey

data class CordovaHosts(
    val allowedHost: String,
    val allowedPaths: List<String> = ArrayList()
)
