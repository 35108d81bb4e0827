/*
 * Gson serializer that flattens a CustomFields into one JSON object. Fixed fields are first copied
 * under fixed keys. Then every entry of the chatBotContext's attachData object is added as a
 * top-level field through the serialization context. Because the attachData entries come second,
 * they take precedence over the fixed fields.
 */
package com.welnolor.mobilechat.models

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CustomFieldsSerializer: JsonSerializer<CustomFields> {
    override fun serialize(
        src: CustomFields?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // Built even when src is null, so a null source serializes to an empty JSON object rather
        // than to null.
        val userObj = JsonObject()

        if (src != null) {
            userObj.addProperty("customField1", src.customField1)
            userObj.addProperty("customField2", src.customField2)
            userObj.addProperty("profile", src.profile)
            userObj.addProperty("label", src.label)
            userObj.addProperty("language", src.language)
            userObj.addProperty("conversation_id", src.conversation_id)
            userObj.addProperty("workspace_id", src.workspace_id)
            userObj.addProperty("widgetName", src.widgetName)
            userObj.addProperty("chatName", src.chatName)
            userObj.addProperty("subject", src.subject)
        }

        if (src != null) {
            val chatBotContext = src.chatBotContext

            if (chatBotContext != null) {
                // optJSONObject gives null when attachData is absent or not an object, which skips
                // the whole copy.
                val attachData = chatBotContext.optJSONObject("attachData")

                if (attachData != null) {
                    val keys = attachData.keys()

                    if (keys != null) {
                        // Copy every attachData entry as a top-level field
                        while (keys.hasNext()) {
                            val key = keys.next()
                            // An attachData key equal to a fixed key above replaces that property,
                            // because JsonObject.add overwrites existing members.
                            userObj.add(key, context?.serialize(chatBotContext.getJSONObject("attachData").get(key)))
                        }
                    }
                }
            }
        }

        return userObj
    }
}
