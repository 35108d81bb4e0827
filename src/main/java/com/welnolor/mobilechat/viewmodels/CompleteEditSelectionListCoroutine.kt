/*
 * Empties the selection list of a message whose JSON body sets remove_after_selection, then writes
 * the edited body back and saves the message through the repository.
 */
package com.welnolor.mobilechat.viewmodels

import com.welnolor.mobilechat.models.ADPChatMessage
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

internal class CompleteEditSelectionListCoroutine(
    private val message: ADPChatMessage,
    private val viewModel: ChatViewModel
) {
    suspend operator fun CoroutineScope.invoke() {
        val param = message.body?.let { JSONObject(it) }
        param?.let {
            // optBoolean yields false for a missing key, so such messages stay unchanged and
            // unsaved.
            if (it.optBoolean("remove_after_selection")) {
                param.put("selections", JSONArray())
                message.body = param.toString()
                viewModel.chatRepository.updateMessage(message)
            }
        }
    }
}
