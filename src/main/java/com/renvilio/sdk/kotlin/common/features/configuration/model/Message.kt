package com.renvilio.sdk.kotlin.common.features.configuration.model

/** A title and a text that the configuration gives for a screen or a dialog. */
abstract class Message {
    abstract val title: String
    abstract val description: String
}
