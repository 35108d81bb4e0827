/*
 * Holds optional fields that all start as null and are mapped to JSON by Gson; constructor values
 * are fixed, while properties in the body stay mutable.
 */
package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class CustomFields(
    val customField1: String? = null,
    val customField2: String? = null,
    val profile: String? = null,
    val label: String? = null,
    val language: String? = null,
    val conversation_id: String? = null,
    val workspace_id: String? = null,
    val widgetName: String? = null,
    val chatName: String? = null,
    val chatBotContext: JSONObject? = null,
    val subject: String? = null,
) {
    /**
     * These are declared in the body, so the generated equals, hashCode, toString and copy leave
     * them out.
     */
    var CHAT_INIT_TIME: String? = null
    var callback: String? = null
    var esid: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var EmailAddress: String? = null
    var networkId: String? = null
    var os: String? = null
    var testUser: String? = null
    var userAgent: String? = null
    var vendorId: String? = null

    /**
     * Maps to a JSON key containing a dot, which a plain Kotlin identifier cannot hold.
     */
    @SerializedName("genesys.legacyRoutingTargetQueueAddress")
    var genesys_legacyRoutingTargetQueueAddress: String? = null
}
