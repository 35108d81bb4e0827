/*
 * Exposes a MobileConfig; currentConfig() by default returns the config property.
 */
package com.galratra.android.remoteconfig

interface MobileConfigSource {
    val config: MobileConfig

    fun currentConfig(): MobileConfig = config
}
