/*
 * Turns one chatbot reply into timed chat messages and applies the reply's context to the session.
 * Each item of output.generic is mapped by its response_type to one or more ADPChatMessage
 * entries. Each entry is paired with the delay built up from earlier pause items, and link and
 * text items share the inlineMode state so that a link can pull the text after it into an inline
 * control. After the loop the context is stored, queue stats and a one-time configuration fetch
 * are handled, and the orch_notification flag is moved on. The messages are then sorted by delay,
 * numbered, given any inline feedback and passed to addMessage. Last, text input, a live-agent
 * transfer or the end of the chat, and a follow-up bot request are decided from the context.
 */
package com.welnolor.mobilechat.repository

import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.models.MessageType
import com.welnolor.mobilechat.models.QueueStats
import com.welnolor.mobilechat.utils.ChatLog
import com.google.gson.JsonSyntaxException
import java.util.Date
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The Boolean result is true on every path that returns normally.
 */
suspend fun ChatRepository.processChatBotMessages(result: JSONObject): Boolean {

    // The indented toString(4) form is used only for the debug log; the session later stores the
    // compact string.
    val output = result.optJSONObject("output")
    ChatLog.d("ChatRepository", "chatBotMessage() output response = ${output?.toString(4)}")
    val generic = output.optJSONArray("generic")
    val length = generic.length()
    // Holds the text-input setting from the latest item that sets one; after the loop it decides
    // chatSession.textInputEnabled, unless the orch_notification step forces it off.
    var actOnBubbledCaptures = true
    // Index of the last produced message
    var msgIndex = 0
    // Shared between link and text items: null means a text item becomes its own bubble, and
    // "append" means each later text is merged by appendInlineControl. Text items never reset it,
    // so after a prepend_append link every later text in this reply is appended until an "append"
    // link clears it.
    var inlineMode: String? = null
    // Maps a position in the message list to the inlinefeedback item that followed the message at
    // that position.
    val inlineFeedbackJsonMap = HashMap<Int, JSONObject>()

    // Each pair holds a message and the delay in milliseconds that goes to addMessage with it; the
    // list is a var because appendInlineControl returns a replacement list.
    var timedAdpChatMessages = ArrayList<Pair<ADPChatMessage, Long>>()
    // Running sum of pause times, and each queued message takes the value current at that point.
    // Example: text, then a 1500 ms pause with typing, then text gives delays 0, 0 for the typing
    // indicator, and 1500.
    var deltaMillis: Long = 0L

    for (i in 0 until length) {
        val jsonObject = generic.optJSONObject(i)
        // The type is matched regardless of letter case; an unknown type is only logged and adds
        // no message.
        when (jsonObject.optString("response_type").lowercase()) {
            "option" -> {
                actOnBubbledCaptures = isTextInputEnabled(jsonObject, false)
                val title = jsonObject.optString("title")
                val jsonArray = jsonObject.optJSONArray("options")
                val isBubbled = jsonObject.optBoolean("bubbled", true)

                // More than five options become one picker message that carries both the title and
                // the options. Five or fewer become a title message followed by a separate button
                // row, and both are queued at the same delay.
                if (jsonArray.length() > 5) {
                    val json = JSONObject()
                        .put("title", title)
                        .put("options", jsonArray)
                    val message = ADPChatMessage(
                        isSender = false,
                        isBot = true,
                        chatId = chatSession.chatId,
                        type = MessageType.PICKER_SELECT,
                        timestamp = Date(),
                        body = json.toString()
                    )
                    timedAdpChatMessages.add(Pair(message, deltaMillis))
                    msgIndex = i
                } else {
                    val jsonData = JSONObject().put("body", title)
                        .put("nickname", jsonObject.optString("nickname", ""))
                    // bubbled defaults to true; when it is false the title is queued as an
                    // ACTIVITY message instead of a normal incoming bubble.
                    val titleMessage: ADPChatMessage = if (isBubbled) {
                        ADPChatMessage(
                            isSender = false,
                            isBot = true,
                            chatId = chatSession.chatId,
                            type = MessageType.BASIC_INCOMING,
                            timestamp = Date(),
                            body = jsonData.toString()
                        )
                    } else {
                        ADPChatMessage(
                            isSender = false,
                            isBot = true,
                            chatId = chatSession.chatId,
                            type = MessageType.ACTIVITY,
                            timestamp = Date(),
                            body = JSONObject().put("body", title)
                                .put("nickname", jsonObject.optString("nickname", ""))
                                .toString()
                        )
                    }
                    timedAdpChatMessages.add(Pair(titleMessage, deltaMillis))

                    // The button row body holds only the options array; the title goes in the
                    // message queued just before it.
                    val buttonRowMessage = ADPChatMessage(
                        isSender = false,
                        isBot = true,
                        chatId = chatSession.chatId,
                        type = MessageType.BUTTON_SELECT,
                        timestamp = Date(),
                        body = jsonArray.toString()
                    )
                    msgIndex = i + 1
                    timedAdpChatMessages.add(Pair(buttonRowMessage, deltaMillis))
                }
            }

            "pause" -> {
                // optLong gives 0 when time is absent, so a pause without a time only adds the
                // optional typing indicator.
                val time = jsonObject.optLong("time")

                // The typing indicator takes the delay from before the pause, so it shows during
                // the pause and the next message comes time milliseconds later.
                if (jsonObject.optBoolean("typing")) {
                    val message = ADPChatMessage(
                        isSender = false,
                        isBot = true,
                        chatId = chatSession.chatId,
                        type = MessageType.TYPING,
                        timestamp = Date(),
                        body = "",
                    )
                    timedAdpChatMessages.add(Pair(message, deltaMillis))
                }

                deltaMillis += time
            }

            "text" -> {
                var incrementAdded = initInlineControlCount(timedAdpChatMessages)

                actOnBubbledCaptures = isTextInputEnabled(jsonObject, true)

                // Only the "append" mode is handled here; while inlineMode holds any other value
                // left by a link, a text item queues no message.
                if (inlineMode != null) {
                    when (inlineMode.lowercase()) {
                        "append" -> {
                            timedAdpChatMessages = appendInlineControl(timedAdpChatMessages, jsonObject, deltaMillis)
                            // Recomputed from the returned list as size minus 1 minus the earlier
                            // count. For example, 4 entries and an earlier count of 1 give 2, and
                            // an empty list gives 0.
                            incrementAdded =
                                if (timedAdpChatMessages.isEmpty()) 0 else timedAdpChatMessages.size - 1 - incrementAdded
                        }
                    }
                } else {
                    val text = jsonObject.optString("text")
                    val json = JSONObject()
                    json.put("body", text)
                    json.put("nickname", jsonObject.optString("nickname", ""))
                    val message = ADPChatMessage(
                        isSender = false,
                        isBot = true,
                        chatId = chatSession.chatId,
                        type = MessageType.BASIC_INCOMING,
                        timestamp = Date(),
                        body = json.toString()
                    )
                    timedAdpChatMessages.add(Pair(message, deltaMillis))
                }

                msgIndex = i + incrementAdded
            }

            "image" -> {
                actOnBubbledCaptures = isTextInputEnabled(jsonObject, true)
                // Image, table, datetimepicker and contact items keep the whole item JSON as the
                // message body.
                val message = ADPChatMessage(
                    isSender = false,
                    isBot = true,
                    chatId = chatSession.chatId,
                    type = MessageType.IMAGE,
                    timestamp = Date(),
                    body = jsonObject.toString()
                )
                timedAdpChatMessages.add(Pair(message, deltaMillis))
                msgIndex = i
            }

            "link" -> {
                var appendDelta = initInlineControlCount(timedAdpChatMessages)

                actOnBubbledCaptures = isTextInputEnabled(jsonObject, true)
                // inline defaults to "append". "append" merges the link and clears the mode.
                // "prepend_append" merges the link and leaves "append" set, so the text items
                // after it join the same control. Any other value queues nothing here and stays in
                // inlineMode.
                inlineMode = jsonObject.optString("inline", "append")

                when (inlineMode.lowercase()) {
                    "append" -> {
                        timedAdpChatMessages = appendInlineControl(timedAdpChatMessages, jsonObject, deltaMillis)
                        appendDelta = incrementInlineControlCount(timedAdpChatMessages, appendDelta)
                        inlineMode = null
                    }
                    "prepend_append" -> {
                        timedAdpChatMessages = appendInlineControl(timedAdpChatMessages, jsonObject, deltaMillis)
                        appendDelta = incrementInlineControlCount(timedAdpChatMessages, appendDelta)
                        inlineMode = "append"
                    }
                }

                msgIndex = i + appendDelta
            }

            "table" -> {
                actOnBubbledCaptures = isTextInputEnabled(jsonObject, true)
                val message = ADPChatMessage(
                    isSender = false,
                    isBot = true,
                    chatId = chatSession.chatId,
                    type = MessageType.TABLE,
                    timestamp = Date(),
                    body = jsonObject.toString()
                )
                timedAdpChatMessages.add(Pair(message, deltaMillis))
                msgIndex = i
            }

            "selectionlist" -> {
                actOnBubbledCaptures = isTextInputEnabled(jsonObject, true)
                val title = jsonObject.optString("title")
                val style = jsonObject.optString("style")
                val jsonArray = jsonObject.optJSONArray("selections")
                val removeAfterSelect = jsonObject.optBoolean("remove_after_selection", false)

                val json = JSONObject()
                    .put("title", title)
                    .put("style", style)
                    .put("selections", jsonArray)
                    .put("remove_after_selection", removeAfterSelect)

                // This is a substring test that ignores letter case, so any style string
                // containing selectable_box gets the box list type.
                val isSelectionBox =
                    style.contains("selectable_box", true)

                val message = ADPChatMessage(
                    isSender = false,
                    isBot = true,
                    chatId = chatSession.chatId,
                    type = if (isSelectionBox) MessageType.SELECTION_BOX_LIST else MessageType.SELECTION_LIST,
                    timestamp = Date(),
                    body = json.toString()
                )
                timedAdpChatMessages.add(Pair(message, deltaMillis))

                msgIndex = i
            }

            "datetimepicker" -> {
                // Unlike the other content types, this one does not call isTextInputEnabled, so
                // the text-input setting from an earlier item stays in effect.
                val message = ADPChatMessage(
                    isSender = false,
                    isBot = true,
                    chatId = chatSession.chatId,
                    type = MessageType.DATETIME,
                    timestamp = Date(),
                    body = jsonObject.toString()
                )
                timedAdpChatMessages.add(Pair(message, deltaMillis))
                msgIndex = i
            }

            "contact" -> {
                actOnBubbledCaptures = isTextInputEnabled(jsonObject, true)
                val message = ADPChatMessage(
                    isSender = false,
                    isBot = true,
                    chatId = chatSession.chatId,
                    type = MessageType.CONTACT,
                    timestamp = Date(),
                    body = jsonObject.toString()
                )
                timedAdpChatMessages.add(Pair(message, deltaMillis))
                msgIndex = i
            }

            "inlinefeedback" -> {
                // Keyed by the list position of the last queued message. Below, the feedback
                // attaches to the message at that position in the sorted list; delays never
                // decrease, so sorting keeps that position.
                inlineFeedbackJsonMap[timedAdpChatMessages.lastIndex] = jsonObject
            }

            else -> {
                ChatLog.d("chat manager", "could not parse message type")
            }
        }
    }

    // The context is replaced on every response and becomes empty when "context" is absent; the
    // transfer and survey checks below then are skipped.
    chatSession.chatBotContext = result.optJSONObject("context") ?: JSONObject()
    // This is null when the context has no configuration object.
    chatSession.chatBotContextConfiguration = chatSession.chatBotContext.optJSONObject("configuration")
    chatSession.chatBotOutput = output.toString()

    // queueStats is replaced only when the context contains it. A value that Gson cannot parse is
    // logged and stored as null, which clears earlier stats.
    if (chatSession.chatBotContext.has("queueStats")) {
        var queueStats: QueueStats? = null
        try {
            queueStats = gson.fromJson(
                chatSession.chatBotContext.getJSONObject("queueStats").toString(),
                QueueStats::class.java
            )
        } catch (jsonSyntaxException: JsonSyntaxException) {
            val str =
                "processChatBotMessages() queueStats JsonSyntaxException  = " + jsonSyntaxException.message
            ChatLog.e("ChatRepository", str)
        }

                chatSession.queueStats = queueStats
            }

            // Called on every response before the check below; its result decides whether the
            // configuration still has to be fetched.
            val configLaunched: Boolean = setChatUpdatedConfigContext(false)

    // Runs only after the session has more than one message and while no configuration is
    // recorded, so once chatContextConfig is set, later responses skip this block. It also stays
    // set when configLaunched is true, and in that case no fetch is made.
    if (chatSession.numberOfMessages > 1 &&
        chatSession.chatContextConfig == null &&
        chatSession.chatBotContext != null &&
        chatSession.chatBotContext.optJSONObject("configuration") != null
            ) {
                try {
                    chatSession.chatContextConfig = chatSession.chatBotContext.optJSONObject("configuration")
                    ChatLog.d("CONTEXT_TAG", "contextConfiguration getConfigLaunched = $configLaunched")
                    if (!configLaunched) {
                        ChatLog.d("CONTEXT_TAG", "contextConfiguration chatBotContext " + chatSession.chatBotContext)
                        ChatLog.d("CONTEXT_TAG", "contextConfiguration chatContextConfig " + chatSession.chatContextConfig)
                        // The assertion holds because chatContextConfig was just assigned from a
                        // configuration that the condition above checked for null.
                        val chatContextConfig = chatSession.chatContextConfig!!
                        val readConfig = chatConfiguration.baseURL
                        val profilePart = chatContextConfig.getString("profile")
                        val labelPart = chatContextConfig.getString("label")
                        // getString throws when "profile" or "label" is missing. The catch below
                        // handles that and clears chatContextConfig, so a later response
                        // retries the fetch.
                        val url =
                            "$readConfig/REST/LaAPIs/v1/GetChatConfig/$profilePart/$labelPart?$mobileVersion"
                        ChatLog.d("CONTEXT_TAG", "contextConfiguration $url")

                        // The network call runs on the IO dispatcher, and this coroutine waits for
                        // it before going on.
                        withContext(Dispatchers.IO) {
                            getChatConfig(url, null)
                        }
                    }
                } catch (jSONException: Exception) {
                    chatSession.chatContextConfig = null
                    // Cancellation is rethrown so that the coroutine still stops; every other
                    // error only clears the configuration and is logged.
                    if (jSONException is CancellationException) throw jSONException
                    ChatLog.e("CONTEXT_TAG", "Error() response = $jSONException")
                }
            }

    // orch_notification drives a three-state flag. An absent key resets it to null. A true value
    // while the flag is null sets it to true, turns text input off and triggers the follow-up
    // request below. The next response that has the key, whatever its value, sets it to false.
    // Example: replies with true, true, true give true, false, false, so only one follow-up is
    // sent.
    if (chatSession.chatBotContext != null && chatSession.chatBotContext.has("orch_notification")) {
        val msg = chatSession.chatBotContext.getBoolean("orch_notification")
        if (chatSession.orchNotificationSession == null) {
            if (msg) {
                chatSession.orchNotificationSession = true
                actOnBubbledCaptures = false
            }
        } else if (chatSession.orchNotificationSession == true) {
            chatSession.orchNotificationSession =  false
        }
    } else {
        chatSession.orchNotificationSession = null
    }

    // sortBy is stable, so messages with equal delay keep the order in which they were queued.
    if (timedAdpChatMessages.size > 1) {
        timedAdpChatMessages.sortBy { it.second }
    }

    for (i in timedAdpChatMessages.indices) {
        val (adpChatMessage, dMillis) = timedAdpChatMessages[i]

        // msgGroupIndex is the position after sorting, the same index that the inline feedback map
        // is keyed by.
        adpChatMessage.msgGroupIndex = i

        // Feedback keyed -1, which comes from an inlinefeedback item before any message, matches
        // no position and is not attached.
        if (inlineFeedbackJsonMap.containsKey(i)) {
            val json = JSONObject()
            json.put("inlinefeedbackJson", inlineFeedbackJsonMap[i])
            ADPChatMessage.MessageExtras(adpChatMessage).setMessageExtras(json.toString())
        }

        addMessage(
            adpChatMessage,
            dMillis
        )

        chatSession.numberOfChatbotMessages++
    }

    // With no messages, input is turned back on. Otherwise the setting from the items applies,
    // possibly forced off by orch_notification.
    if (timedAdpChatMessages.size > 0) {
        chatSession.textInputEnabled = actOnBubbledCaptures
    } else {
        chatSession.textInputEnabled = true
    }

    if (result.optJSONObject("context") != null) {

        if (chatSession.chatBotContext.has("conversation_id")) {
            chatSession.chatbotConversationId =
                chatSession.chatBotContext.optString("conversation_id", chatSession.chatId)
        }

        // Before an agent joins, the context can ask for a transfer, or else end the chat when it
        // has a survey key. A survey value that is not a boolean ends the chat with survey false.
        // Once an agent has joined, every response with a context calls transferToLiveAgent again.
        if (!chatSession.liveAgentJoined) {
            val transferToAgent = getTransferToAgentBool(chatSession.chatBotContext)
            if (transferToAgent) {
                transferToLiveAgent()
            } else if (!chatSession.liveAgentJoined) {
                if (chatSession.chatBotContext.has("survey")) {
                    var survey = false
                    try {
                        survey = chatSession.chatBotContext.getBoolean("survey")
                    } catch (ignored: Exception) {
                    }
                    endChat(survey)
                }
            }
        } else {
            transferToLiveAgent()
        }
    }

    // An empty bot request follows only when this response newly set the notification flag.
    if (chatSession.orchNotificationSession == true) {
        chatBotMessages("", null)
    }

    // messageSent(true) is reported only when the session has counted at least one message.
    if (chatSession.numberOfMessages > 0) {
        messageHandler.messageSent(true)
    }

    return true
}
