/*
 * Serializable Message subtype holding a title and description, plus the name of a module.
 */
package com.renvilio.sdk.kotlin.common.features.configuration.model

import kotlinx.serialization.Serializable

@Serializable
data class ModuleExitMessage(
    val moduleName: String,
    override val title: String,
    override val description: String,
) : Message()
