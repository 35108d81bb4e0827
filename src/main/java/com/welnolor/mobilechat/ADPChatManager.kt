/*
 * Runs one chat conversation, either with a chatbot or through a live-agent proxy, against remote
 * REST endpoints and writes every visible message into the message repository. Each network call
 * goes through interactionHandler.handleRequest and is handled as a Success or Error result;
 * lifecycle and analytics events go to lifecycleHandler. All methods share one session object:
 * base URLs, bearer token, chat ids, the chatbot context and output, and the proxy credentials
 * (userId, alias, secureKey, nextPosition) that each proxy response replaces. The calls have an
 * order. getChannels is the only place here that sets chatAPIBaseUrl and jwtAPIUrl.
 * getChatConfig_2 sets the chat name, and getToken fills the token. startChatBotService or
 * startLiveAgentService then opens a conversation, and only after that can the send, refresh,
 * typing and disconnect calls reuse its ids.
 */
package com.welnolor.mobilechat

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.welnolor.mobilechat.database.MessageRepository
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.models.ADPChatSession
import com.welnolor.mobilechat.models.ChatConfig
import com.welnolor.mobilechat.utils.deserializeAvailability
import com.welnolor.mobilechat.utils.deserializeChannels
import com.welnolor.mobilechat.utils.deserializeChatConfig
import com.welnolor.mobilechat.utils.parseJSONObject
import com.welnolor.mobilechat.utils.serializeChatConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Takes the host's callbacks and configuration, plus the repository that holds the transcript.
 * interactionHandler performs requests, logging and translation. lifecycleHandler receives chat
 * and survey events and analytics. messageHandler is told when a message is sent or an agent
 * replies.
 */
class ADPChatManager(
        var interactionHandler: ADPChat.ChatInteractionHandler
        , private val lifecycleHandler: ADPChat.ChatLifecycleHandler
        , var chatConfiguration: ADPChat.Configuration
        , var messageHandler: ADPChat.BackgroundMessageHandler
        , val messageRepository: MessageRepository
) {
    /**
     * The single mutable session state, created in init and exposed through getChatSession. The UI
     * can read flags such as chatEnded, transferToAgent and textInputEnabled from it.
     */
    private val chatSession: ADPChatSession
    /**
     * Built in init with serializeNulls, so null fields of a serialized ChatConfig appear as JSON
     * null instead of being left out. It is also used to deserialize channels, availability and
     * config.
     */
    private val gson: Gson
    /**
     * Computed once in init as "profile/label". For example, profile "hr" and label "main" give
     * "hr/main". It is the label on every analytics event.
     */
    private val profileDescription: String
    /**
     * Epoch seconds recorded by chatStarted. While it is null, chatClosing and chatEnded report an
     * elapsed time of 0.
     */
    private var chatTimeStarted: Long? = null
    /**
     * Epoch seconds recorded by surveyStarted. While it is null, surveyIgnored and surveySubmitted
     * report an elapsed time of 0.
     */
    private var surveyTimeStarted: Long? = null

    /**
     * Attaches an inline control to the last queued reply and returns the same list, mutated. If
     * the list is empty, it adds a new incoming message with an empty body that carries the
     * control, using the given delay. If the list is not empty but its last entry is not an
     * incoming basic message with JSON in its body, the list comes back unchanged and the control
     * adds nothing.
     */
    private fun appendInlineControl(previousMessages: ArrayList<Pair<ADPChatMessage, Long>>, inlineControl: JSONObject, delay: Long): java.util.ArrayList<kotlin.Pair<ADPChatMessage, Long>> {
        if (previousMessages.size > 0) {
            val previousMessage = previousMessages.last().first
            val previousMessageDelay = previousMessages.last().second
            // Only basic incoming messages with a body can carry inline controls. For any other
            // last entry, control falls through to the final return.
            if (previousMessage.type == ADPChatMessage.Type.BASIC_INCOMING && previousMessage.body != null) {
                // If the body does not parse, parseJSONObject yields null and the control is not
                // attached.
                val jsonObject = parseJSONObject(previousMessage.body!!)
                if (jsonObject != null) {
                    var array: JSONArray
                    if (jsonObject.has("inlineControls")) {
                        array = jsonObject.getJSONArray("inlineControls")
                        array.put(inlineControl)
                        jsonObject.put("inlineControls", array)
                    } else {
                        array = JSONArray()
                        array.put(inlineControl)
                        jsonObject.put("inlineControls", array)
                    }
                    // The merged JSON replaces the body of the queued message object itself.
                    previousMessage.body = jsonObject.toString()
                    // Rebuilding the pair keeps the delay already assigned to that message, so
                    // attaching a control never reschedules it.
                    previousMessages[previousMessages.size - 1] = Pair(previousMessage, previousMessageDelay)
                    return previousMessages
                }
            }
        } else {
            // With nothing queued to attach to, the control gets its own carrier message whose
            // visible body is empty.
            val jsonObject = JSONObject()
            jsonObject.put("body", "")
            jsonObject.put("inlineControls", inlineControl)

            val message = ADPChatMessage(chatId = chatSession.chatId, isFromSelf = false, isFromAgent = true, type = ADPChatMessage.Type.BASIC_INCOMING, sentTime = Date(), body = jsonObject.toString())
            previousMessages.add(Pair(message, delay))
        }

        return previousMessages
    }

    /**
     * Inserts a message either now or after delay milliseconds on the main looper. Both paths
     * first delete every TYPING message, so a typing indicator disappears at the moment the real
     * message lands. The delay counts from this call, which is why chatBotMessages passes running
     * totals instead of gaps.
     */
    private fun addMessage(message: ADPChatMessage, delay: Long = 0) {
        if (delay > 0) {
            Handler(Looper.getMainLooper()).postDelayed({
                messageRepository.deleteAllMessagesOfType(ADPChatMessage.Type.TYPING)
                messageRepository.insert(message)
                // The counter rises when the message is actually inserted, not when it is
                // scheduled.
                chatSession.numberOfMessages++
            }, delay)
        } else {
            messageRepository.deleteAllMessagesOfType(ADPChatMessage.Type.TYPING)
            messageRepository.insert(message)
            chatSession.numberOfMessages++
        }
    }

    /**
     * Builds a message from fields and inserts it now or after delay ms on the main looper,
     * clearing TYPING messages first. The stored message is stamped with the insert time and
     * marked as not from self. Unlike the other overload, it does not change numberOfMessages.
     */
    private fun addMessage(isFromSelf: Boolean, nickname: String, utcTime: Date, type: ADPChatMessage.Type, body: String, delay: Long = 0, isFromAgent: Boolean) {
        if (delay > 0) {
            Handler(Looper.getMainLooper()).postDelayed({
                messageRepository.deleteAllMessagesOfType(ADPChatMessage.Type.TYPING)
                messageRepository.insert(ADPChatMessage(isFromSelf = false, isFromAgent = isFromAgent, chatId = chatSession.chatId, type = type, sentTime = Date(), body = body))
            }, delay)
        } else {
            messageRepository.deleteAllMessagesOfType(ADPChatMessage.Type.TYPING)
            messageRepository.insert(ADPChatMessage(isFromSelf = false, isFromAgent = isFromAgent, chatId = chatSession.chatId, type = type, sentTime = Date(), body = body))
        }
    }

    /**
     * Only sets session flags. Acting on chatEnded and shouldShowSurvey is left to whoever reads
     * the session.
     */
    private fun endChat(shouldShowSurvey: Boolean) {
        chatSession.chatEnded = true
        chatSession.shouldShowSurvey = shouldShowSurvey
    }

    /**
     * startLiveAgentService reads this flag to add the chatbot conversation id and the context's
     * attachData to its request.
     */
    private fun transferToLiveAgent() {
        chatSession.transferToAgent = true
    }

    /**
     * Sends one user message to the chatbot and turns the reply into queued chat messages. The
     * request carries the stored configuration, context and output, so each turn continues the
     * conversation from the last response. It returns false when the reply lacks an output object
     * or a generic array, or when the request fails. On success it saves the new context and
     * output, schedules the replies, sets textInputEnabled and applies any transfer or survey
     * signal in the context.
     */
    fun chatBotMessages(message: String): Boolean {
        // chatAPIBaseUrl is used as a prefix with no separator added, so the path is only correct
        // if the stored URL ends with a slash.
        val url = "${chatSession.chatAPIBaseUrl}ChatBotMessages/"

        val headers = mutableMapOf<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = "Bearer ${chatSession.token}"

        // JSONObject.quote turns the text into a JSON string literal with escapes. For example, He
        // said "hi" becomes "He said \"hi\"", and the empty greeting request becomes "".
        val input = "{\"text\": ${JSONObject.quote(message)}}"
        // The three session values are interpolated as raw JSON text. A null context is rendered
        // by the string template as the JSON literal null, which still forms valid JSON.
        val messageBody = "{\"configuration\": ${chatSession.chatBotConfiguration},\"context\": ${chatSession.chatBotContext},\"output\": ${chatSession.chatBotOutput},\"input\": ${input}}"

        // Shows a typing indicator while the request runs. The first reply inserted through
        // addMessage deletes it, because addMessage clears all TYPING messages.
        messageRepository.insert(ADPChatMessage(isFromSelf = false, isFromAgent = true, chatId = chatSession.chatId, type = ADPChatMessage.Type.TYPING, sentTime = Date(), body = ""))

        // The result is either Success or Error, and each branch produces this method's Boolean.
        return when (val result = interactionHandler.handleRequest(url, headers, ADPChat.HTTPMethod.POST, messageBody)) {
            is ADPChat.NetworkRequestResult.Success -> {
                interactionHandler.log(ADPChat.LogLevel.D, TAG, "Success() result = ${result.resultString}")

                // An unparseable body or a missing output object returns false before any session
                // state changes.
                val json = parseJSONObject(result.resultString) ?: return false
                val output = json.optJSONObject("output") ?: return false

                interactionHandler.log(ADPChat.LogLevel.D, TAG, "chatBotMessage() output response = ${output?.toString(4)}")

                // Set by link entries. Null means a text entry becomes its own message; "append"
                // means text is merged into the last queued message as an inline control.
                var inlineContentType: String? = null
                // Replies are collected in response order as pairs of message and delay in
                // milliseconds, and scheduled only after the whole generic array has been read.
                var nextMessagesToAppend = arrayListOf<Pair<ADPChatMessage, Long>>()
                // Running total of pause times; every entry queued is stamped with the total so
                // far. For example, text, pause 1000, text, pause 500, then option gives delays 0,
                // 1000 and 1500, and both messages from the option get 1500.
                var timeForNextMessage = 0L
                // Decides textInputEnabled once the replies are queued. Only option entries change
                // it, and the last option wins.
                var createNewTypingMessage = true

                (output.optJSONArray("generic") ?: return false).let { generic ->
                    val genericSize = generic.length()
                    // An empty generic array queues nothing, so text input is re-enabled below and
                    // the method still returns true.
                    if (genericSize > 0) {
                        for (i in 0 until genericSize) {
                            val jsonObject = generic.getJSONObject(i)
                            // The type is lower-cased with Locale.ROOT, so "Text" and "TEXT" both
                            // match "text".
                            when (jsonObject.optString("response_type").lowercase(Locale.ROOT)) {
                                "text" -> {
                                    // After a prepend_append link, text entries are merged into
                                    // the last queued message. inlineContentType is not reset
                                    // here, so every later text entry in this reply merges as
                                    // well.
                                    if (inlineContentType != null) {
                                        if (inlineContentType.lowercase(Locale.getDefault()) == "append") {
                                            nextMessagesToAppend = appendInlineControl(nextMessagesToAppend, jsonObject, timeForNextMessage)
                                        }
                                    } else {
                                        // Plain text is wrapped as {"body": text}. optString gives
                                        // an empty string when the text key is missing.
                                        val jsonBody = JSONObject()
                                        val inlineControl = jsonObject.optString("text")
                                        jsonBody.put("body", inlineControl)

                                        val message = ADPChatMessage(chatId = chatSession.chatId, isFromSelf = false, isFromAgent = true, type = ADPChatMessage.Type.BASIC_INCOMING, sentTime = Date(), body = jsonBody.toString())
                                        nextMessagesToAppend.add(Pair(message, timeForNextMessage))
                                    }
                                }
                                "image" -> {
                                    // An image entry becomes an IMAGE message whose body is an
                                    // empty string.
                                    val message = ADPChatMessage(chatId = chatSession.chatId, isFromSelf = false, isFromAgent = true, type = ADPChatMessage.Type.IMAGE, sentTime = Date(), body = "")
                                    nextMessagesToAppend.add(Pair(message, timeForNextMessage))
                                }
                                "option" -> {
                                    val optionTitleText = jsonObject.optString("title")
                                    val optionList = jsonObject.optJSONArray("options")
                                    // The bubbled flag defaults to true, so the title is shown as
                                    // a chat bubble unless the entry sets it to false.
                                    val isOptionTextIncludedInOptions = jsonObject.optBoolean("bubbled", true)

                                    // disable_typing defaults to true, so an option entry without
                                    // the key sets createNewTypingMessage to false. Text input
                                    // then ends up disabled while the choices are shown; only an
                                    // explicit false keeps input enabled.
                                    createNewTypingMessage = !jsonObject.optBoolean("disable_typing", true)

                                    // More than five options become one PICKER_SELECT message
                                    // carrying the title and the options. Five or fewer become a
                                    // title message followed by a BUTTON_SELECT message. For
                                    // example, 6 options give 1 message and 3 options give 2.
                                    if (optionList.length() > 5) {
                                        val message = ADPChatMessage(chatId = chatSession.chatId, isFromSelf = false, isFromAgent = true, type = ADPChatMessage.Type.PICKER_SELECT, sentTime = Date(), body = JSONObject().put("title", optionTitleText).put("options", optionList).toString())
                                        nextMessagesToAppend.add(Pair(message, timeForNextMessage))
                                    } else {
                                        // Bubbled titles go in as an incoming bubble with a JSON
                                        // body. Otherwise the raw title text is used as an
                                        // ACTIVITY line.
                                        if (isOptionTextIncludedInOptions) {
                                            val messageBody = JSONObject().put("body", optionTitleText)

                                            val message = ADPChatMessage(chatId = chatSession.chatId, isFromSelf = false, isFromAgent = true, type = ADPChatMessage.Type.BASIC_INCOMING, sentTime = Date(), body = messageBody.toString())
                                            nextMessagesToAppend.add(Pair(message, timeForNextMessage))
                                        } else {
                                            val message = ADPChatMessage(chatId = chatSession.chatId, isFromSelf = false, isFromAgent = true, type = ADPChatMessage.Type.ACTIVITY, sentTime = Date(), body = optionTitleText)
                                            nextMessagesToAppend.add(Pair(message, timeForNextMessage))
                                        }

                                        // The buttons message body is the options array as JSON
                                        // text, exactly as received.
                                        val message = ADPChatMessage(chatId = chatSession.chatId, isFromSelf = false, isFromAgent = true, type = ADPChatMessage.Type.BUTTON_SELECT, sentTime = Date(), body = optionList.toString())
                                        nextMessagesToAppend.add(Pair(message, timeForNextMessage))
                                    }
                                }
                                "pause" -> {
                                    // optLong returns 0 when time is missing, so such a pause adds
                                    // no delay.
                                    val time = jsonObject.optLong("time")
                                    val needsTyping = jsonObject.optBoolean("typing")

                                    // The typing indicator is queued with the total before this
                                    // pause, so it appears at the start of the pause. The next
                                    // real message removes it.
                                    if (needsTyping) {
                                        val message = ADPChatMessage(chatId = chatSession.chatId, isFromSelf = false, isFromAgent = true, type = ADPChatMessage.Type.TYPING, sentTime = Date(), body = "")
                                        nextMessagesToAppend.add(Pair(message, timeForNextMessage))
                                    }

                                    // Adding the pause after queuing the indicator makes every
                                    // later entry wait the extra time.
                                    timeForNextMessage += time
                                }
                                "link" -> {
                                    // inline defaults to "append". "append" merges the link and
                                    // resets the flag to null, so later text stands alone.
                                    // "prepend_append" merges the link and sets the flag to
                                    // "append", so later text merges too. Any other value queues
                                    // nothing and leaves that value in the flag.
                                    inlineContentType = jsonObject.optString("inline", "append")
                                    if (inlineContentType.lowercase(Locale.getDefault()) == "append") {
                                        inlineContentType = null
                                        nextMessagesToAppend = appendInlineControl(nextMessagesToAppend, jsonObject, timeForNextMessage)
                                    } else if (inlineContentType.lowercase(Locale.getDefault()) == "prepend_append") {
                                        inlineContentType = "append"
                                        nextMessagesToAppend = appendInlineControl(nextMessagesToAppend, jsonObject, timeForNextMessage)
                                    }
                                }
                                "contact" -> {
                                    // A contact entry is passed on whole, with its JSON as the
                                    // message body.
                                    val message = ADPChatMessage(chatId = chatSession.chatId, isFromSelf = false, isFromAgent = true, type = ADPChatMessage.Type.CONTACT, sentTime = Date(), body = jsonObject.toString())
                                    nextMessagesToAppend.add(Pair(message, timeForNextMessage))
                                }
                                else -> {
                                    // There was a message not handled with the cases above
                                    interactionHandler.log(ADPChat.LogLevel.D, "chat manager", "could not parse message type")
                                }
                            }
                        }
                    }
                }

                // optJSONObject gives null when context is missing, so a reply without it clears
                // the stored context. The next request then sends null. The output is stored as
                // text to be echoed back on the next turn.
                chatSession.chatBotContext = json.optJSONObject("context")
                chatSession.chatBotOutput = output.toString()

                // Replies with delay 0 are inserted right away, and the rest are posted to the
                // main looper. The method returns before the delayed ones appear.
                for (pair in nextMessagesToAppend) {
                    addMessage(pair.first, pair.second)
                }

                // With replies queued, input follows the option rule above (true unless an option
                // disabled typing). With no replies, input is always enabled.
                if (nextMessagesToAppend.size > 0) {
                    chatSession.textInputEnabled = createNewTypingMessage
                } else {
                    // Let user send text
                    chatSession.textInputEnabled = true
                }

                chatSession.chatBotContext?.let { chatBotContext ->
                    // Save the conversation id
                    if (chatBotContext.has("conversation_id")) {
                        // The chatbot's conversation id is kept for keep-alive, for the transfer
                        // request and for survey posting.
                        chatSession.chatbotConversationId = chatBotContext.optString("conversation_id", chatSession.chatId)
                    }

                    // Transfer takes priority: if the context has both keys, only the transfer
                    // flag is set and the chat is not ended.
                    if (chatBotContext.has("transferToAgent")) {
                        transferToLiveAgent()
                    } else if (chatBotContext.has("survey")) {
                        // A survey value that getBoolean cannot read as a boolean throws, and the
                        // catch treats it as false. The chat still ends, just without a survey.
                        val shouldShowSurvey = try { chatBotContext.getBoolean("survey") } catch (e: Exception) { false }
                        endChat(shouldShowSurvey)
                    }
                }

                // Success means the reply was parsed, even when it produced no messages.
                true
            }
            is ADPChat.NetworkRequestResult.Error -> {
                interactionHandler.log(ADPChat.LogLevel.E, TAG, "Error() response = ${result.message}")
                // Re-enabling input after a failed request lets the user type again.
                chatSession.textInputEnabled = true
                false
            }
        }
    }

    /**
     * Shows a translated closing notice and sends the End event with the elapsed seconds at once.
     * After 3000 ms it reports chatEnded(true) and the Complete event. The no-argument Handler
     * binds to the calling thread's Looper, so this must run on a thread that has one.
     */
    fun chatClosing() {
        val now = System.currentTimeMillis() / 1000
        // Whole seconds since chatStarted. For example, a start at 1000 s and a call at 1125 s
        // give 125; before chatStarted has run, the value is 0.
        val chatTimeElapsed = chatTimeStarted?.let { now - it } ?: 0L

        // translate takes a key and a fallback text, and the fallback is used as given when there
        // is no translation.
        val body = interactionHandler.translate("CHAT_ENDED_WARNING", "Chat ended. This window will close in 3 seconds.")
        messageRepository.insert(ADPChatMessage(isFromSelf = false, isFromAgent = true, chatId = chatSession.chatId, type = ADPChatMessage.Type.ACTIVITY, sentTime = Date(), body = body))

        Handler().postDelayed({
            lifecycleHandler.chatEnded(true)
            lifecycleHandler.sendAnalytics(ANALYTICS_CHAT_CATEGORY, ANALYTICS_COMPLETE_ACTION, profileDescription, 1L, false)
        }, 3000)

        lifecycleHandler.sendAnalytics(ANALYTICS_CHAT_CATEGORY, ANALYTICS_END_ACTION, profileDescription, chatTimeElapsed, false)
    }

    /**
     * Ends at once, with no countdown. It inserts an untranslated notice, reports
     * chatEnded(false), then sends Complete with value 1 and End with the elapsed seconds.
     */
    fun chatEnded() {
        val now = System.currentTimeMillis() / 1000
        val chatTimeElapsed = chatTimeStarted?.let { now - it } ?: 0L

        messageRepository.insert(ADPChatMessage(isFromSelf = false, isFromAgent = true, chatId = chatSession.chatId, type = ADPChatMessage.Type.ACTIVITY, sentTime = Date(), body = "Chat ended."))
        lifecycleHandler.chatEnded(false)
        lifecycleHandler.sendAnalytics(ANALYTICS_CHAT_CATEGORY, ANALYTICS_COMPLETE_ACTION, profileDescription, 1L, false)
        lifecycleHandler.sendAnalytics(ANALYTICS_CHAT_CATEGORY, ANALYTICS_END_ACTION, profileDescription, chatTimeElapsed, false)
    }

    /**
     * Records the start time that chatClosing and chatEnded measure from, then reports the start.
     */
    fun chatStarted() {
        chatTimeStarted = System.currentTimeMillis() / 1000
        lifecycleHandler.chatStarted()
        lifecycleHandler.sendAnalytics(ANALYTICS_CHAT_CATEGORY, ANALYTICS_START_ACTION, profileDescription, 0L, false)
    }

    /**
     * Picks the bot or live-agent start event from isChatBot. The elapsed value comes from the
     * caller, not from chatTimeStarted.
     */
    fun chatStartedAnalytics(chatTimeElapsed: Long) {
        if (chatSession.isChatBot) {
            lifecycleHandler.sendAnalytics(ANALYTICS_CHAT_CATEGORY, ANALYTICS_BOT_STARTED_ACTION, profileDescription, chatTimeElapsed, false)
        } else {
            lifecycleHandler.sendAnalytics(ANALYTICS_CHAT_CATEGORY, ANALYTICS_AGENT_STARTED_ACTION, profileDescription, chatTimeElapsed, false)
        }
    }

    /**
     * Posts a keep-alive for the chatbot conversation and returns whether the request succeeded.
     * The response body is only logged.
     */
    fun chatbotKeepAlive(transferred: Boolean): Boolean {
        val url = "${chatSession.chatAPIBaseUrl}keep-alive/${chatSession.chatbotConversationId}"

        val headers = mutableMapOf<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = "Bearer ${chatSession.token}"
        headers["Connection"] = "keep-alive"

        // For example, transferred false with profile p and label l gives {"transferred":
        // false,"profile": "p","label": "l"}.
        val body = "{\"transferred\": ${transferred},\"profile\": \"${chatConfiguration.chatProfile}\",\"label\": \"${chatConfiguration.chatLabel}\"}"

        return when (val result = interactionHandler.handleRequest(url, headers, ADPChat.HTTPMethod.POST, body)) {
            is ADPChat.NetworkRequestResult.Success -> {
                interactionHandler.log(ADPChat.LogLevel.D, TAG, "Chatbot keep alive success. response = ${result.resultString}")
                true
            }
            is ADPChat.NetworkRequestResult.Error -> {
                interactionHandler.log(ADPChat.LogLevel.E, TAG, "Error with chatbot keep alive. response = ${result.message}")
                false
            }
        }
    }

    /**
     * Asks whether live agents are available for the given subject. The subject is serialized with
     * the nulls-keeping Gson and posted without an Authorization header. On success it stores the
     * availability, reports its open flag to lifecycleHandler and returns that flag; on error it
     * returns false without telling the lifecycle.
     */
    fun checkAvailability(subject: ChatConfig): Boolean {
        val url = "${chatSession.chatAPIBaseUrl}CheckAvailability2/${chatConfiguration.chatProfile}/${chatSession.chatName}"

        val body = serializeChatConfig(gson, subject)

        val headers = mutableMapOf<String, String>()
        headers["Content-Type"] = "application/json"

        return when (val result = interactionHandler.handleRequest(url, headers, ADPChat.HTTPMethod.POST, body)) {
            is ADPChat.NetworkRequestResult.Success -> {
                interactionHandler.log(ADPChat.LogLevel.D, TAG, "Success() result = ${result.resultString}")

                val availability = deserializeAvailability(gson, result.resultString)
                chatSession.availability = availability
                // The translated while-you-wait and transfer texts replace whatever the server
                // sent for those fields.
                chatSession.availability?.whileYouWaitMessage = interactionHandler.translate("CHAT_WHILE_YOU_WAIT", "While You Wait...")
                chatSession.availability?.transferMessage = interactionHandler.translate("CHAT_TRANSFER_TO_AGENT", "You are being transferred to a live agent...")

                lifecycleHandler.didCheckLiveAgentAvailability(availability.open)
                availability.open
            }
            is ADPChat.NetworkRequestResult.Error -> {
                interactionHandler.log(ADPChat.LogLevel.E, TAG, "Error() response = ${result.message}")
                false
            }
        }
    }

    /**
     * Asks the proxy to end the live chat, sending the current credentials as form fields. A
     * success body that is not valid JSON makes the JSONObject constructor throw out of this
     * method.
     */
    fun disconnectChatSession() {
        val url = "${chatSession.chatAPIBaseUrl}ChatProxy/${chatSession.chatName}/${chatSession.genesysChatId}/disconnect"

        val headers = mutableMapOf<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded"

        val body = "userId=${chatSession.userId}&alias=${chatSession.alias}&secureKey=${chatSession.secureKey}"

        when (val result = interactionHandler.handleRequest(url, headers, ADPChat.HTTPMethod.POST, body)) {
            is ADPChat.NetworkRequestResult.Success -> {
                interactionHandler.log(ADPChat.LogLevel.D, TAG, "Success() result = ${result.resultString}")
                JSONObject(result.resultString).optBoolean("chatEnded", true)
            }
            is ADPChat.NetworkRequestResult.Error -> {
                interactionHandler.log(ADPChat.LogLevel.E, TAG, "Error() response = ${result.message}")
            }
        }
    }

    /**
     * Loads the channel endpoints for the configured profile and label with the one-argument form
     * of handleRequest. The result is stored even when it is incomplete, but chatAPIBaseUrl and
     * jwtAPIUrl are copied and true returned only when both are present. A deserialization error
     * returns false.
     */
    fun getChannels(): Boolean {
        val url = "${chatConfiguration.baseURL}/REST/LaAPIs/v1/GetChannels/${chatConfiguration.chatProfile}/${chatConfiguration.chatLabel}/"

        return when (val result = interactionHandler.handleRequest(url)) {
            is ADPChat.NetworkRequestResult.Success -> {
                try {
                    val channels = deserializeChannels(gson, result.resultString)

                    chatSession.channels = channels
                    if (chatSession.channels?.chatAPIBaseUrl != null && chatSession.channels?.jwtAPIUrl != null) {
                        chatSession.chatAPIBaseUrl = chatSession.channels?.chatAPIBaseUrl
                        chatSession.jwtAPIUrl = chatSession.channels?.jwtAPIUrl
                        true
                    } else {
                        false
                    }
                } catch (exption: Exception) {
                    false
                }
            }
            is ADPChat.NetworkRequestResult.Error -> {
                interactionHandler.log(ADPChat.LogLevel.E, TAG, result.message)
                false
            }
        }
    }

    fun getChatConfig(): ChatConfig? {
        return chatSession.chatConfig
    }

    fun getChatSession(): ADPChatSession {
        return chatSession
    }

    /**
     * Null until getChatConfig_2 has stored a config.
     */
    fun getSubjectList(): List<ChatConfig>? {
        return chatSession.chatConfig?.subjectList
    }

    /**
     * A token already in the configuration is used as given, with no request. Otherwise the user
     * info, with firstName and lastName put into it, is sent to jwtAPIUrl. The token is read from
     * the response.
     */
    fun getToken(): Boolean {
        chatConfiguration.token?.let {
            chatSession.token = it
            return true
        } ?: run
        {
            val url = chatSession.jwtAPIUrl

            val userData = chatConfiguration.userInfo
            userData.put("firstName", chatConfiguration.firstName)
            userData.put("lastName", chatConfiguration.lastName)

            val body = userData.toString()

            val headers = mutableMapOf<String, String>()
            headers["Content-Type"] = "application/json"

            // This request is a GET with an empty header map; the body built above is passed along
            // with it.
            return when (val result = interactionHandler.handleRequest(url, emptyMap(), ADPChat.HTTPMethod.GET, body)) {
                is ADPChat.NetworkRequestResult.Success -> {
                    // The response carries the token, so it is not written to the log
                    interactionHandler.log(ADPChat.LogLevel.D, TAG, "Success()")

                    val res = JSONObject(result.resultString)

                    // getString and getBoolean throw when "token" or a boolean "Success" is
                    // missing. Either case ends the call with an exception before a token is
                    // stored.
                    val token = res.getString("token")
                    res.getBoolean("Success")
                    chatSession.token = token
                    true
                }
                is ADPChat.NetworkRequestResult.Error -> {
                    interactionHandler.log(ADPChat.LogLevel.E, TAG, "Error() response = ${result.message}")
                    false
                }
            }
        }
    }

    /**
     * Polls the proxy for transcript events from nextPosition onward and mirrors the other side's
     * events into the repository. It then replaces the credentials, nextPosition and chatEnded
     * with the response values, so the next poll continues after the events just read.
     */
    fun refresh() {
        interactionHandler.log(ADPChat.LogLevel.D, TAG, "refresh")

        val url = "${chatSession.chatAPIBaseUrl}ChatProxy/${chatSession.chatName}/${chatSession.genesysChatId}/refresh"

        val headers = mutableMapOf<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded"

        val body = "userId=${chatSession.userId}&alias=${chatSession.alias}&secureKey=${chatSession.secureKey}&transcriptPosition=${chatSession.nextPosition}"

        when (val result = interactionHandler.handleRequest(url, headers, ADPChat.HTTPMethod.POST, body)) {
            is ADPChat.NetworkRequestResult.Success -> {
                interactionHandler.log(ADPChat.LogLevel.D, TAG, "Success() result = ${result.resultString}")

                val res = JSONObject(result.resultString)
                val messages = res.getJSONArray("messages")

                if (messages.length() > 0) {
                    for (i in 0 until messages.length()) {
                        val message = messages.getJSONObject(i)

                        val from = message.getJSONObject("from")
                        // participantId 1 is treated as the local user, and its events are skipped
                        // below. The TYPING cleanup still runs first for every event, including
                        // skipped and unknown ones.
                        val isFromSelf = from.getInt("participantId") == 1
                        messageRepository.deleteAllMessagesOfType(ADPChatMessage.Type.TYPING)

                        // Event types other than the ones listed only clear typing indicators.
                        when (message.getString("type")) {
                            "Message" -> {
                                if (isFromSelf) {
                                    continue
                                }

                                val text = message.getString("text")
                                val timestamp = message.getLong("utcTime")
                                val data = JSONObject()
                                data.put("body", text)
                                data.put("nickname", from.optString("nickname"))

                                // Own messages have already been skipped, so this always picks
                                // BASIC_INCOMING.
                                val messageType = if (!isFromSelf) {
                                    ADPChatMessage.Type.BASIC_INCOMING
                                } else {
                                    ADPChatMessage.Type.BASIC_OUTGOING
                                }

                                // Each incoming message raises the session count and tells
                                // messageHandler that an agent replied.
                                chatSession.numberOfMessages++
                                messageHandler.agentReplied()

                                // Date(Long) reads utcTime as milliseconds since the epoch.
                                messageRepository.insert(ADPChatMessage(
                                        chatId = chatSession.chatId,
                                        isFromSelf = isFromSelf,
                                        isFromAgent = false,
                                        type = messageType,
                                        body = data.toString(),
                                        sentTime = Date(timestamp)
                                ))
                            }
                            "TypingStarted" -> {
                                if (isFromSelf) {
                                    continue
                                }

                                // The indicator lasts only until the next event is processed,
                                // because every event starts by deleting TYPING messages. A typing
                                // event followed by another event in the same poll is removed
                                // right away.
                                val timestamp = message.getLong("utcTime")
                                messageRepository.insert(ADPChatMessage(
                                        chatId = chatSession.chatId,
                                        isFromSelf = isFromSelf,
                                        isFromAgent = false,
                                        type = ADPChatMessage.Type.TYPING,
                                        body = "",
                                        sentTime = Date(timestamp)
                                ))
                            }
                            "TypingStopped" -> {
                                // Ignore TypingStopped for now
                            }
                            "ParticipantJoined" -> {
                                if (isFromSelf) {
                                    continue
                                }

                                val type = ADPChatMessage.Type.ACTIVITY
                                // A participant type of "supervisor" (in any case) gets the
                                // supervisor label, and any other type gets the CHAT_AGENT
                                // translation, whose fallback is empty. With the default template,
                                // the nickname Agent7 and the empty label, the result is " Agent7
                                // has joined the chat.", with a leading space.
                                var participantType = from.optString("type").lowercase(Locale.ROOT)
                                participantType = if (participantType == "supervisor") {
                                    interactionHandler.translate("CHAT_SUPERVISOR", "Supervisor")
                                } else {
                                    interactionHandler.translate("CHAT_AGENT", "")
                                }

                                var joinMessageTemplate = interactionHandler.translate("CHAT_AGENT_JOINED", "{{agent}} {{nickname}} has joined the chat.")
                                val nickname = from.getString("nickname")
                                joinMessageTemplate = joinMessageTemplate.replace("{{agent}}", participantType)
                                joinMessageTemplate = joinMessageTemplate.replace("{{nickname}}", nickname)

                                val timestamp = message.getLong("utcTime")
                                // The joined flag and nickname are kept for the session.
                                // submitSurvey builds AgentName from agentNames.
                                chatSession.liveAgentJoined = true
                                chatSession.agentNames.add(nickname)

                                messageRepository.insert(ADPChatMessage(
                                        chatId = chatSession.chatId,
                                        isFromSelf = isFromSelf,
                                        isFromAgent = false,
                                        type = type,
                                        body = joinMessageTemplate,
                                        sentTime = Date(timestamp)
                                ))
                            }
                            "ParticipantLeft" -> {
                                if (isFromSelf) {
                                    continue
                                }

                                val type = ADPChatMessage.Type.ACTIVITY
                                var participantType = from.optString("type").lowercase(Locale.ROOT)
                                participantType = if (participantType == "supervisor") {
                                    interactionHandler.translate("CHAT_SUPERVISOR", "Supervisor")
                                } else {
                                    interactionHandler.translate("CHAT_AGENT", "")
                                }

                                // Same label and template substitution as a join, with the left
                                // template. agentNames and liveAgentJoined are left as they are.
                                var joinMessageTemplate = interactionHandler.translate("CHAT_AGENT_LEFT", "{{agent}} {{nickname}} has left the chat.")
                                val nickname = from.getString("nickname")
                                joinMessageTemplate = joinMessageTemplate.replace("{{agent}}", participantType)
                                joinMessageTemplate = joinMessageTemplate.replace("{{nickname}}", nickname)

                                val timestamp = message.getLong("utcTime")
                                messageRepository.insert(ADPChatMessage(
                                        chatId = chatSession.chatId,
                                        isFromSelf = isFromSelf,
                                        isFromAgent = false,
                                        type = type,
                                        body = joinMessageTemplate,
                                        sentTime = Date(timestamp)
                                ))
                            }
                        }
                    }
                }

                // The opt getters turn missing fields into an empty string, 0 or false, and those
                // values replace the stored ones.
                chatSession.genesysChatId = res.optString("chatId")
                chatSession.alias = res.optInt("alias")
                chatSession.secureKey = res.optString("secureKey")
                chatSession.userId = res.optString("userId")
                chatSession.nextPosition = res.optInt("nextPosition")
                chatSession.chatEnded = res.optBoolean("chatEnded")
            }
            is ADPChat.NetworkRequestResult.Error -> {
                interactionHandler.log(ADPChat.LogLevel.E, TAG, "Error() response = ${result.message}")
            }
        }
    }

    /**
     * Sends the user's text to the live agent. On success it stores the credentials from the
     * response and calls messageHandler.messageSent. Missing fields in that response throw. No
     * outgoing message is inserted into the repository here.
     */
    fun sendMessage(message: String) {
        val url = "${chatSession.chatAPIBaseUrl}ChatProxy/${chatSession.chatName}/${chatSession.genesysChatId}/send"

        val headers = mutableMapOf<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        headers["Authorization"] = "Bearer ${chatSession.token}"

        // Form encoding turns spaces into + and escapes reserved characters. For example, a b&c
        // becomes a+b%26c.
        val encodedMessage = URLEncoder.encode(message, "UTF-8")
        val body = "userId=${chatSession.userId}&alias=${chatSession.alias}&secureKey=${chatSession.secureKey}&messageType=text&message=${encodedMessage}&transcriptPosition=${chatSession.nextPosition}"
        when (val result = interactionHandler.handleRequest(url, headers, ADPChat.HTTPMethod.POST, body)) {
            is ADPChat.NetworkRequestResult.Success -> {
                interactionHandler.log(ADPChat.LogLevel.D, TAG, "Success() result = ${result.resultString}")

                val res = JSONObject(result.resultString)
                chatSession.genesysChatId = res.getString("chatId")
                chatSession.alias = res.getInt("alias")
                chatSession.secureKey = res.getString("secureKey")
                chatSession.userId = res.getString("userId")
                chatSession.nextPosition = res.getInt("nextPosition")

                messageHandler.messageSent()
            }
            is ADPChat.NetworkRequestResult.Error -> {
                interactionHandler.log(ADPChat.LogLevel.E, TAG, "Error() response = ${result.message}")
            }
        }
    }

    /**
     * Starts a chatbot conversation. It stores the profile and label as the chatbot configuration
     * and creates a new chat id. Giving that id to the repository keys the stored messages to this
     * conversation. An empty first message then asks the bot for its greeting.
     */
    fun startChatBotService(): Boolean {
        chatSession.chatBotConfiguration = "{\"profile\": \"${chatConfiguration.chatProfile}\", \"label\": \"${chatConfiguration.chatLabel}\"}"

        // The id is the UUID text followed directly by the Date's default toString.
        val chatId = UUID.randomUUID().toString() + Date()
        chatSession.chatId = chatId
        messageRepository.chatId = chatId

        return chatBotMessages("")
    }

    /**
     * Opens a live-agent chat for the subject and stores the proxy credentials from the response.
     * An existing chat id is kept, so after a bot transfer the transcript continues under the same
     * id. Only the subject and the attachData entries are URL-encoded; profile, label and token
     * are inserted as they are.
     */
    fun startLiveAgentService(subject: ChatConfig): Boolean {
        if (!chatSession.chatIdInitialized) {
            val chatId = UUID.randomUUID().toString() + Date()
            chatSession.chatId = chatId
            messageRepository.chatId = chatId
        }

        val url = "${chatSession.chatAPIBaseUrl}ChatProxy/${chatSession.chatName}"

        val headers = mutableMapOf<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        headers["Authorization"] = "Bearer ${chatSession.token}"

        var body = "subject=${URLEncoder.encode(subject.subject.toString(), "UTF-8")}&userData[profile]=${chatConfiguration.chatProfile}&userData[label]=${chatConfiguration.chatLabel}&userData[TOKEN]=${chatSession.token}"
        if (chatSession.transferToAgent) {
            body += "&userData[conversation_id]=${chatSession.chatbotConversationId}"
            val json = chatSession.chatBotContext
            // The transfer flag is only set from within a non-null chatbot context, which the
            // non-null assertion relies on.
            if (json!!.has("attachData")) {
                val optJSONObject = json.optJSONObject("attachData")
                if (optJSONObject != null) {
                    val keys = optJSONObject.keys()
                    while (keys.hasNext()) {
                        val next = keys.next()
                        val obj = optJSONObject.opt(next)
                        obj ?: continue
                        // Each non-null attachData entry becomes one form field with an encoded
                        // key and value. For example, key plan id with value 3 gives
                        // &userData[plan+id]=3.
                        body += "&userData[" + URLEncoder.encode(next.toString(), "UTF-8") + "]=" + URLEncoder.encode(obj.toString(), "UTF-8")
                    }
                }
            }
        }

        return when (val result = interactionHandler.handleRequest(url, headers, ADPChat.HTTPMethod.POST, body)) {
            is ADPChat.NetworkRequestResult.Success -> {
                interactionHandler.log(ADPChat.LogLevel.D, TAG, "Success() result = ${result.resultString}")

                val res = JSONObject(result.resultString)
                chatSession.genesysChatId = res.getString("chatId")
                chatSession.alias = res.getInt("alias")
                chatSession.secureKey = res.getString("secureKey")
                chatSession.userId = res.getString("userId")
                chatSession.nextPosition = res.getInt("nextPosition")

                true
            }
            is ADPChat.NetworkRequestResult.Error -> {
                interactionHandler.log(ADPChat.LogLevel.E, TAG, "Error() response = ${result.message}")
                false
            }
        }
    }

    /**
     * Tells the proxy the user started typing, then stores the credentials from the response.
     * Missing fields in that response throw.
     */
    fun startTyping() {
        val url = "${chatSession.chatAPIBaseUrl}ChatProxy/${chatSession.chatName}/${chatSession.genesysChatId}/startTyping"

        val headers = mutableMapOf<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded"

        val body = "userId=${chatSession.userId}&alias=${chatSession.alias}&secureKey=${chatSession.secureKey}"
        when (val result = interactionHandler.handleRequest(url, headers, ADPChat.HTTPMethod.POST, body)) {
            is ADPChat.NetworkRequestResult.Success -> {
                interactionHandler.log(ADPChat.LogLevel.D, TAG, "Success() result = ${result.resultString}")

                val res = JSONObject(result.resultString)
                chatSession.genesysChatId = res.getString("chatId")
                chatSession.alias = res.getInt("alias")
                chatSession.secureKey = res.getString("secureKey")
                chatSession.userId = res.getString("userId")
                chatSession.nextPosition = res.getInt("nextPosition")
            }
            is ADPChat.NetworkRequestResult.Error -> {
                interactionHandler.log(ADPChat.LogLevel.E, TAG, "Error() response = ${result.message}")
            }
        }
    }

    /**
     * Tells the proxy the user stopped typing. Like startTyping, it stores the returned
     * credentials, and missing fields throw.
     */
    fun stopTyping() {
        val url = "${chatSession.chatAPIBaseUrl}ChatProxy/${chatSession.chatName}/${chatSession.genesysChatId}/stopTyping"

        val headers = mutableMapOf<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded"

        val body = "userId=${chatSession.userId}&alias=${chatSession.alias}&secureKey=${chatSession.secureKey}"

        when (val result = interactionHandler.handleRequest(url, headers, ADPChat.HTTPMethod.POST, body)) {
            is ADPChat.NetworkRequestResult.Success -> {
                interactionHandler.log(ADPChat.LogLevel.D, TAG, "Success() result = ${result.resultString}")

                val res = JSONObject(result.resultString)
                chatSession.genesysChatId = res.getString("chatId")
                chatSession.alias = res.getInt("alias")
                chatSession.secureKey = res.getString("secureKey")
                chatSession.userId = res.getString("userId")
                chatSession.nextPosition = res.getInt("nextPosition")
            }
            is ADPChat.NetworkRequestResult.Error -> {
                interactionHandler.log(ADPChat.LogLevel.E, TAG, "Error() response = ${result.message}")
            }
        }
    }

    /**
     * Posts survey answers as JSON. Without a loaded chat config it returns false and sends
     * nothing. The chatbot's conversation id or the proxy chat id is used, depending on isChatBot.
     */
    fun submitSurvey(answers: List<String>, comments: String): Boolean {
        chatSession.chatConfig ?: return false

        val url = "${chatSession.chatAPIBaseUrl}PostSurvey/"

        val headers = mutableMapOf<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = "Bearer ${chatSession.token}"

        val conversationId = if (chatSession.isChatBot) chatSession.chatbotConversationId else chatSession.genesysChatId
        // The early return above guarantees chatConfig is not null here.
        val chatName = chatSession.chatConfig!!.chatName

        // The array always starts with the number 0, followed by each answer as a quoted string.
        // For example, answers 5 and yes give [0, "5", "yes"].
        var answersString = "[0"
        answers.forEach {
            answersString += ", \"${it}\""
        }
        answersString += "]"

        // Agent nicknames are joined with no separator. For example, Ann and Bo give "AnnBo"; with
        // no agent joined, the name is empty.
        val agentName = if (chatSession.isChatBot) "ChatBot" else chatSession.agentNames.joinToString("")

        val body = "{\"AgentName\": \"${agentName}\",\"ChatName\": \"${chatName}\",\"chatId\": \"${conversationId}\",\"answers\": ${answersString},\"comments\": ${JSONObject.quote(comments)}}"

        return when (val result = interactionHandler.handleRequest(url, headers, ADPChat.HTTPMethod.POST, body)) {
            is ADPChat.NetworkRequestResult.Success -> {
                interactionHandler.log(ADPChat.LogLevel.D, TAG, "posted survey successfully. response = ${result.resultString}")
                true
            }
            is ADPChat.NetworkRequestResult.Error -> {
                interactionHandler.log(ADPChat.LogLevel.E, TAG, "Error() response = ${result.message}")
                false
            }
        }
    }

    /**
     * Reports the survey as dismissed, with the dismiss event in the survey category, then sends
     * SurveyEnd with the seconds since surveyStarted.
     */
    fun surveyIgnored() {
        val now = System.currentTimeMillis() / 1000
        val surveyTimeElapsed = surveyTimeStarted?.let { now - it } ?: 0L

        lifecycleHandler.surveyEnded(false)
        lifecycleHandler.sendAnalytics(ANALYTICS_CHAT_SURVEY_CATEGORY, ANALYTICS_SURVEY_DISMISS_ACTION, profileDescription, 0L, true)
        lifecycleHandler.sendAnalytics(ANALYTICS_CHAT_CATEGORY, ANALYTICS_SURVEY_END_ACTION, profileDescription, surveyTimeElapsed, false)
    }

    /**
     * Records the survey start time, which surveyIgnored and surveySubmitted measure from.
     */
    fun surveyStarted() {
        surveyTimeStarted = System.currentTimeMillis() / 1000
        lifecycleHandler.surveyStarted()
        lifecycleHandler.sendAnalytics(ANALYTICS_CHAT_CATEGORY, ANALYTICS_SURVEY_START_ACTION, profileDescription, 0L, false)
    }

    /**
     * Inserts a translated thank-you as an incoming bubble with a {"body": ...} JSON body. It then
     * reports the survey as completed and sends SurveyComplete and SurveyEnd, the latter with the
     * elapsed seconds.
     */
    fun surveySubmitted() {
        val now = System.currentTimeMillis() / 1000
        val surveyTImeElapsed = surveyTimeStarted?.let { now - it } ?: 0L
        val message = JSONObject()
        message.put("body", interactionHandler.translate("CHAT_THANK_FOR_FEEDBACK", "Thank you for your answering our survey and helping A.V.A. getting better."))
        messageRepository.insert(ADPChatMessage(isFromSelf = false, isFromAgent = true, chatId = chatSession.chatId, type = ADPChatMessage.Type.BASIC_INCOMING, sentTime = Date(), body = message.toString()))

        lifecycleHandler.surveyEnded(true)
        lifecycleHandler.sendAnalytics(ANALYTICS_CHAT_SURVEY_CATEGORY, ANALYTICS_SURVEY_COMPLETE_ACTION, profileDescription, 1L, true)
        lifecycleHandler.sendAnalytics(ANALYTICS_CHAT_CATEGORY, ANALYTICS_SURVEY_END_ACTION, profileDescription, surveyTImeElapsed, false)
    }

    /**
     * Sends the agent-transfer event with a fixed value of 1.
     */
    fun transferredToAgent(timeElapsed: Long) {
        lifecycleHandler.sendAnalytics(ANALYTICS_CHAT_CATEGORY, ANALYTICS_AGENT_TRANSFER_ACTION, profileDescription, 1L, false)
    }

    /**
     * Fetches the chat config for the profile and label and stores it. The chat name is replaced
     * only when the config supplies one. A deserialization error returns false and leaves the
     * stored config unchanged.
     */
    fun getChatConfig_2(): Boolean {
        val url = "${chatConfiguration.baseURL}/REST/LaAPIs/v1/GetChatConfig/${chatConfiguration.chatProfile}/${chatConfiguration.chatLabel}/"

        return when (val result = interactionHandler.handleRequest(url)) {
            is ADPChat.NetworkRequestResult.Success -> {
                interactionHandler.log(ADPChat.LogLevel.D, TAG, "Success() result = ${result.resultString}")

                try {
                    val chatConfig = deserializeChatConfig(gson, result.resultString)

                    chatSession.chatConfig = chatConfig
                    if (chatSession.chatConfig!!.chatName != null) {
                        chatSession.chatName = chatSession.chatConfig!!.chatName
                    }

                    true
                } catch (error: Exception) {
                    false
                }
            }
            is ADPChat.NetworkRequestResult.Error -> {
                interactionHandler.log(ADPChat.LogLevel.E, TAG, "Error() response = ${result.message}")
                false
            }
        }

    }

    /**
     * Holds the analytics category and action names, the log tag and static text helpers.
     */
    companion object {
        private const val ANALYTICS_AGENT_STARTED_ACTION: String = "LiveStarted"
        private const val ANALYTICS_AGENT_TRANSFER_ACTION: String = "LiveAgentTransfer"
        private const val ANALYTICS_BOT_STARTED_ACTION: String = "BotStarted"
        private const val ANALYTICS_CHAT_CATEGORY: String = "Chat"
        private const val ANALYTICS_CHAT_SURVEY_CATEGORY: String = "ChatSurvey"
        private const val ANALYTICS_COMPLETE_ACTION: String = "Complete"
        private const val ANALYTICS_END_ACTION: String = "End"
        private const val ANALYTICS_START_ACTION: String = "Start"
        private const val ANALYTICS_SURVEY_COMPLETE_ACTION: String = "SurveyComplete"
        private const val ANALYTICS_SURVEY_DISMISS_ACTION: String = "SurveyDismiss"
        private const val ANALYTICS_SURVEY_END_ACTION: String = "SurveyEnd"
        private const val ANALYTICS_SURVEY_START_ACTION: String = "SurveyStart"
        private const val TAG: String = "ADPChatManager"

        /**
         * Returns a JSON array of two fixed strings. The second wraps a JSON object in deeplink
         * tags.
         */
        private fun generateDeepLinkMessage(): JSONArray {

            val messages = arrayOf<String>(
                    "You can contact WageWorks for a HSA card:\n    \nTelephone: 1-800-882-7018\nLink: https://myspendingaccount.wageworks.com/\nWageWorks Native App:",
                    "<deeplink>{\"title\": \"Aetna WorkAbility\", \"link\": \"https://play.google.com/store/apps/details?id=com.usablenet.android.aetna&hl=en_US\" }</deeplink>"
            )

            return JSONArray(messages)
        }

        /**
         * Joins the profile and label with a slash, as in the profileDescription example.
         */
        private fun analyticsProfileDescription(profile: String, label: String): String {
            return "${profile}/${label}"
        }

        /**
         * Replaces each placeholder key with fixed text, and $currentDate with today's date as
         * MM/dd/yyyy. On API 26 and later the date comes from LocalDate; earlier versions use
         * Calendar with SimpleDateFormat in the US locale. Every occurrence of a key is replaced,
         * and </br> becomes two newlines.
         */
        private fun makeReplacements(originalValue: String): String {
            var newValue = originalValue
            val replacements: Map<String, String>
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                fun getFormattedDate(): String {
                    return LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                }
                replacements = mapOf(
                        Pair("\$QQ.data.data.response.vacation", "78:00 hours"),
                        Pair("\$QQ.data.data.response.sick", "08:00 hours"),
                        Pair("\$QQ.data.data.response.float", "04:00 hours"),
                        Pair("\$QQ.data.data.response.voluntary", "12:00 hours"),
                        Pair("\$currentDate", getFormattedDate()),
                        Pair("<? \$hrContacts.joinToArray(\$template) ?>", "Alex Sample\n\nPhone: 555-010-0199\nEmail: hr.contact@company.example"),
                        Pair("</br>", "\n\n")
                )
            } else {
                fun getFormattedDate(): String {
                    val calendar = Calendar.getInstance(Locale.US)
                    // These time fields are zeroed, but only the date is formatted, so they do not
                    // change the output.
                    calendar.set(Calendar.HOUR_OF_DAY, 0) // Set the hour to midnight
                    calendar.set(Calendar.MINUTE, 0) // Set minutes to zero
                    calendar.set(Calendar.SECOND, 0) // Set seconds to zero
                    calendar.set(Calendar.MILLISECOND, 0) // Set milliseconds to zero

                    val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                    return sdf.format(calendar.time)
                }
                replacements = mapOf(
                        Pair("\$QQ.data.data.response.vacation", "78:00 hours"),
                        Pair("\$QQ.data.data.response.sick", "08:00 hours"),
                        Pair("\$QQ.data.data.response.float", "04:00 hours"),
                        Pair("\$QQ.data.data.response.voluntary", "12:00 hours"),
                        Pair("\$currentDate", getFormattedDate()),
                        Pair("<? \$hrContacts.joinToArray(\$template) ?>", "Alex Sample\n\nPhone: 555-010-0199\nEmail: hr.contact@company.example"),
                        Pair("</br>", "\n\n")
                )
            }

            // mapOf keeps insertion order, so the replacements run in the order listed. The lookup
            // cannot miss because the keys come from the same map.
            for (key in replacements.keys) {
                val value = replacements[key] ?: continue
                newValue = newValue.replace(key, value)
            }
            return newValue
        }
        /**
         * Removes opening and closing tags whose names start with one of the listed names,
         * together with their attributes, and keeps the text between them. For example, <p>Hi
         * <b>there</b></p> becomes Hi there. Because any characters may follow the name, tags such
         * as <blockquote> or <iframe> are removed as well.
         */
        private fun removeHTML(htmlSubstring: String): String {
            var htmlSubstring = htmlSubstring

            htmlSubstring = htmlSubstring.replace(Regex("<[/]*(div|a|p|font|u|br|img|i|b)[^>]*>*"), "")

            return htmlSubstring
        }
    }

    /**
     * Runs once at construction. Because profileDescription is taken from the configuration at
     * this point, later changes to chatConfiguration do not change the analytics label.
     */
    init {
        gson = GsonBuilder().serializeNulls().create()
        chatSession = ADPChatSession()
        profileDescription = analyticsProfileDescription(chatConfiguration.chatProfile, chatConfiguration.chatLabel)
    }
}
