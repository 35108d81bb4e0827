/*
 * Pairs one allowed host with the paths allowed on it, an empty list by default.
 */
package com.galratra.android.models.journey

data class CommonHosts(
    val allowedHost: String,
    val allowedPaths: List<String> = ArrayList()
)
