/*
 * Copies the chat API base URL and the JWT URL from a get-channels JSON response into the session,
 * and returns false when the base URL is missing.
 */
package com.welnolor.mobilechat

import com.welnolor.mobilechat.models.ADPChatSession
import org.json.JSONObject

/**
 * The parse manager for the results of the get channel request.
 */
object ADPChatParseManager {
    @JvmStatic
    fun parseGetChannels(session: ADPChatSession, json: JSONObject) : Boolean {
        var result = true

        val baseURL = json.optString("chatAPIBaseUrl", null)
        val jwtUrl = json.optString("jwtAPIUrl", null)

        // Without a base URL the session stays untouched, even if jwtAPIUrl is present.
        if (baseURL != null) {
            session.chatAPIBaseUrl = json.getString("chatAPIBaseUrl")
            session.jwtAPIUrl = jwtUrl
        } else {
            result = false
        }

        return result
    }
}
