/*
 * Holds optional time configuration entries with their metadata and confirmation message.
 */
package com.galratra.android.selrator.model

data class TimeSettings(
    val timeConfigurationSettings : List<TimeConfigurationSettings>?,
    val _meta: Meta?,
    val _confirmMessage: ConfirmMessage?
)
