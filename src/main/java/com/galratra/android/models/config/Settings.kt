/*
 * Holds one platform's feature flags and minimum container version strings.
 */
package com.galratra.android.models.config

/**
 * Flags default to false and versions to null, though all accept null.
 */
data class Settings(val disableAPIGuard: Boolean? = false,
                       val disableNativeFederation: Boolean? = false,
                       var minSoftContainerVersion: String? = null,
                       var minForceContainerVersion: String? = null,
                       var disableUploadFile: Boolean? = false,
                       var disableNfc: Boolean? = false)
