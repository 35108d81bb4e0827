/*
 * Serializable bundle of a data string, device info and session entries.
 */
package com.lanlazo.misnap.core

import kotlinx.serialization.Serializable

@Serializable
data class MiSnapMibiData(
    val mibiData: String,
    val deviceInfo: MibiData.DeviceInfo,
    val sessionInfo: List<MibiData.SessionInfo>,
)
