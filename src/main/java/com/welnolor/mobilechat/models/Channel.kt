/*
 * Routing data for one message; the recipient stays an untyped org.json JSONObject.
 */
package com.welnolor.mobilechat.models

import org.json.JSONObject

data class Channel (val metadata: Metadata? = null, val from: From? = null,
                    val messageId: String? = null, val time: String? = null,  val to: JSONObject ? = null)
