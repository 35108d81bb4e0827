package com.renvilio.sdk.kotlin.common.features.configuration.model

import kotlinx.serialization.Serializable

/**
 * The SDK's configuration, loaded at authorization: the exit message of each module, the
 * messages of unknown and unplanned errors, and the capture SDK's licence key.
 */
@Serializable
data class ConfigurationResponse(
    val moduleExitMessages: List<ModuleExitMessage> = emptyList(),
    val unknownErrorMessage: ErrorMessage? = null,
    val unplannedErrorMessage: ErrorMessage? = null,
    val miSnapLicenseKey: String? = null,
) {
    fun miSnapLicenseKey(): String? = miSnapLicenseKey

    @Serializable
    data class ErrorMessage(override val title: String, override val description: String) : Message()
}
