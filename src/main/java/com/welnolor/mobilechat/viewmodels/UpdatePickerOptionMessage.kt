/*
 * Removes the options entry from a message's JSON body and saves the updated message through the
 * repository. A null body, or a body that fails to parse, leaves the message unchanged and
 * unsaved.
 */
package com.welnolor.mobilechat.viewmodels

import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.utils.parseJSONObject
import org.json.JSONObject

/**
 * ChatViewModel.updatePickerOptionMessage()
 */

internal suspend fun ChatViewModel.updatePickerOptionMessage(message: ADPChatMessage) {
    message.body?.let {
        val jsonObject: JSONObject = parseJSONObject(it, "ChatViewModel") ?: return
        jsonObject.remove("options")
        message.body = jsonObject.toString()
        chatRepository.updateMessage(message)
    }
}
