/*
 * Holds a light and a dark color theme for serialization, and prints itself as JSON instead of the
 * default data-class text.
 */
package com.renvilio.sdk.kotlin.ux

import registry.ServiceRegistry
import common.darkColorTheme
import kotlinx.serialization.Serializable

@Serializable data class IngoSdkTheme(
    val light: IngoSdkColorTheme = IngoSdkColorTheme(),
    val dark: IngoSdkColorTheme = darkColorTheme(),
    ) {
        /**
         * Uses the JSON instance from ServiceRegistry, so output follows that instance's encoding
         * settings.
         */
        override fun toString() = ServiceRegistry.json().encodeToString(serializer(), this)
    }
