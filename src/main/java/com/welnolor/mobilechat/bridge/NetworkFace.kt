/*
 * Host-supplied transport that performs a chat HTTP request and returns an
 * ADPChat.NetworkRequestResult.
 */
package com.welnolor.mobilechat.bridge

import com.welnolor.mobilechat.ADPChat

interface NetworkFace {
    fun doChatRequest(
        url: String,
        headerFields: MutableMap<String, String>,
        method: ADPChat.HTTPMethod,
        body: String): ADPChat.NetworkRequestResult
}
