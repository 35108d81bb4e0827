/*
 * Mutable holder for auth mode names plus optional PIN and PWD settings.
 */
package com.galratra.android.models.user

data class ADPSiteMinder(
    var authModes: List<String> = ArrayList(),
    var PIN: PIN? = null,
    var PWD: PWD? = null,
    var authMode: String? = null
)
