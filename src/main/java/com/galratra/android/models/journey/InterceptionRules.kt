/*
 * Groups host interception rules: plain allowed hosts, Cordova hosts and common hosts, each an
 * empty list by default.
 */
package com.galratra.android.models.journey

data class InterceptionRules(
    val allowedHosts: List<String> = ArrayList(),
    val cordovaHosts: List<CordovaHosts> = ArrayList(),
    val commonHosts: List<CommonHosts> = ArrayList()
)
