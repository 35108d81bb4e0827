/*
 * Thin Gson wrappers that turn the chat config, availability and channel models into JSON and
 * back, and read a web message session from JSON. Each call uses the Gson instance the caller
 * passes, with that instance's settings.
 */
@file:JvmName("ParseUtilsKt")

package com.welnolor.mobilechat.utils

import com.welnolor.mobilechat.models.Availability
import com.welnolor.mobilechat.models.Channels
import com.welnolor.mobilechat.models.ChatConfig
import com.welnolor.mobilechat.models.WebMessageSession
import com.google.gson.Gson

fun serializeChatConfig(gson: Gson, chatConfig: ChatConfig): String {
    return gson.toJson(chatConfig, ChatConfig::class.java)
}

fun deserializeChatConfig(gson: Gson, responseJson: String): ChatConfig {
    // Gson's fromJson returns null for empty input, and the cast to the non-null type then throws;
    // malformed JSON makes Gson throw JsonSyntaxException.
    return gson.fromJson(responseJson, ChatConfig::class.java) as ChatConfig
}

fun serializeAvailability(gson: Gson, availability: Availability): String {
    return gson.toJson(availability, Availability::class.java)
}

fun deserializeAvailability(gson: Gson, responseJson: String): Availability {
    return gson.fromJson(responseJson, Availability::class.java) as Availability
}

fun serializeChannels(gson: Gson, channels: Channels): String {
    return gson.toJson(channels, Channels::class.java)
}

fun deserializeChannels(gson: Gson, responseJson: String): Channels {
    return gson.fromJson(responseJson, Channels::class.java) as Channels
}

fun deserializeWebMessageSession(gson: Gson, responseJson: String): WebMessageSession {
    return gson.fromJson(responseJson, WebMessageSession::class.java) as WebMessageSession
}
