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
    val channels: Channels = Channels(),
    val feesConfigurations: FeesConfigurations? = null,
) {
    fun miSnapLicenseKey(): String? = miSnapLicenseKey

    @Serializable
    data class ErrorMessage(override val title: String, override val description: String) : Message()

    /** The ways to reach customer support that the contact screen lists. */
    @Serializable
    data class Channels(
        val chat: ChatConfiguration = ChatConfiguration(),
        val email: EmailConfiguration = EmailConfiguration(),
        val phone: PhoneConfiguration = PhoneConfiguration("", null, ""),
    )

    @Serializable
    data class ChatConfiguration(val description: String = "", val availability: String? = null, val button: Button = Button())

    @Serializable
    data class Button(val text: String = "")

    @Serializable
    data class EmailConfiguration(val description: String = "", val availability: String? = null, val address: String = "")
}
