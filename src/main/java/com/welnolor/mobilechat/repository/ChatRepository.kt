/*
 * Connects the chat view model, the host app's handlers and the local message table. It makes
 * every HTTP call through interactionHandler.handleRequest: channel discovery, chat configuration,
 * token, bot turns, live-agent proxy calls, availability, surveys and end-of-chat updates. Each
 * call writes what it gets back into the shared chatSession, which later calls read. The usual
 * order is getChannels (sets chatAPIBaseUrl and jwtAPIUrl), then getChatConfig (sets chatConfig),
 * then getToken (sets token), then the bot or live-agent requests that build their URLs and
 * headers from those fields. Bot replies and live transcript events become ADPChatMessage rows
 * through addMessage, often launched on defaultscope with delays, while live events are also
 * emitted on liveAgentMessage. The analytics helpers report lifecycle events through
 * lifecycleHandler with times in whole seconds.
 */
package com.welnolor.mobilechat.repository

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.coroutineScope
import com.welnolor.mobilechat.viewmodels.FetchImageDataCoroutine
import com.welnolor.mobilechat.viewmodels.CompleteEditSelectionListCoroutine
import com.welnolor.mobilechat.viewmodels.handleExternalMessage
import com.welnolor.mobilechat.viewmodels.sendUserMessageAsync
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.analytics.ClickEvent
import com.welnolor.mobilechat.bridge.StaticConfiguration
import com.welnolor.mobilechat.database.MessageDao
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.models.ADPChatSession
import com.welnolor.mobilechat.models.Availability
import com.welnolor.mobilechat.models.ChatConfig
import com.welnolor.mobilechat.models.Configuration
import com.welnolor.mobilechat.models.MessageType
import com.welnolor.mobilechat.models.QueueStats
import com.welnolor.mobilechat.ui.ExternalChatUiMessage
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.utils.deserializeAvailability
import com.welnolor.mobilechat.utils.deserializeChannels
import com.welnolor.mobilechat.utils.deserializeChatConfig
import com.welnolor.mobilechat.utils.parseJSONObject
import com.welnolor.mobilechat.utils.serializeChatConfig
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import com.google.gson.Gson
import java.io.InputStream
import java.net.URLEncoder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor's handlers are vars, but the shown code only reads them. chatSession is the
 * mutable state shared with the view model, and messageDao is the only place rows are written.
 * Every request goes through interactionHandler, and every analytics event goes through
 * lifecycleHandler.
 */
class ChatRepository(var interactionHandler: ADPChat.ChatInteractionHandler, var lifecycleHandler: ADPChat.ChatLifecycleHandler,
                     var chatConfiguration: ADPChat.Configuration, var messageHandler: ADPChat.BackgroundMessageHandler,
                     val chatSession: ADPChatSession, private val messageDao: MessageDao, val gson :Gson ) {

    /**
     * Names and labels for analytics events, plus the apiVersion strings that choose which backend
     * path the repository takes.
     */
    companion object {
        private const val TAG = "ChatRepository"
        private const val CONTEXT_TAG = "CONTEXT_TAG"
        const val DIMENSION_13: String = "CustomDimension_13"
        const val DIMENSION_14: String = "CustomDimension_14" //profile description
        const val DIMENSION_15: String = "CustomDimension_15" //api version
        const val ANALYTICS_CHAT_FEATURE_EVENT: String = "FeatureEvent"
        const val ANALYTICS_CHAT_ACTION_STATUS: String = "Status"
        const val ANALYTICS_CHAT_CATEGORY: String = "Chat"
        const val ANALYTICS_CHAT_ACTION_ERROR: String = "Error"
        const val ANALYTICS_CHAT_ACTION_SURVEY: String = "Survey"
        const val ANALYTICS_CHAT_ACTION_SWIPE_DOWN: String = "swipeDown"
        private const val ANALYTICS_CHAT_LABEL_DOWN_BUSINESS_HOURS: String = "Down within business hours"
        private const val ANALYTICS_CHAT_LABEL_LIVE_AGENT_TRANSFER: String = "Live agent transfer"
        private const val ANALYTICS_CHAT_LABEL_LIVE_STARTED: String = "Live started"
        private const val ANALYTICS_CHAT_LABEL_STARTED: String = "Started"
        private const val ANALYTICS_CHAT_LABEL_BOT_STARTED: String = "Bot started"
        private const val ANALYTICS_CHAT_LABEL_BOT_ENDED: String = "Bot ended"
        private const val ANALYTICS_CHAT_LABEL_LIVE_ENDED: String = "Live ended"
        private const val ANALYTICS_CHAT_LABEL_DISMISSED: String = "Dismissed"
        private const val ANALYTICS_CHAT_LABEL_COMPLETED: String = "Completed"
        private const val ANALYTICS_CHAT_LABEL_QUIT_UNDER_60: String = "Quit waiting under 60s"
        private const val ANALYTICS_CHAT_LABEL_QUIT_OVER_60: String = "Quit waiting over 60s for agent"
        const val ANALYTICS_CHAT_LABEL_ENDED: String = "Ended"
        const val ANALYTICS_CHAT_LABEL_NOT_AVAILABLE: String = "Not available"
        const val ANALYTICS_CHAT_LABEL_MINIMIZED: String = "Minimized"
        const val ANALYTICS_CHAT_USER_INTERACTION: String = "UserInteraction"
        /**
         * Compared with chatConfig.apiVersion by isPureCloudEnabled and isWebMessaginEnabled.
         * Either match makes setGenCloudEnabledState turn on the cloud path.
         */
        const val API_VERSION_PURECLOUD: String = "purecloud"
        const val API_VERSION_WEB_MESSAGING: String = "web_messaging"

        /** Replaces placeholder keys with sample values and the current date. **/
        private fun makeReplacements(input: String): String = run {
            // On API 26 and above the date comes from java.time. Below that it comes from Calendar
            // and SimpleDateFormat with the US locale. Both give the same "MM/dd/yyyy" shape:
            // two-digit month, two-digit day and four-digit year, separated by slashes. Zeroing
            // the time fields has no effect on the formatted text.
            val formattedDate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val dateFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")
                val date = LocalDate.now()
                date.format(dateFormatter)
            } else {
                val df = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                val cal = Calendar.getInstance(Locale.US)
                cal[Calendar.HOUR_OF_DAY] = 0
                cal[Calendar.MINUTE] = 0
                cal[Calendar.SECOND] = 0
                cal[Calendar.MILLISECOND] = 0
                df.format(cal.time)
            }

            // Each key is matched as literal text; the backslash only escapes the dollar sign for
            // Kotlin. mapOf keeps insertion order, so the replacements run top to bottom, and
            // "</br>" becomes a blank line (two newlines).
            val replacementMap =
                mapOf(
                    "\$QQ.data.data.response.vacation" to "78:00 hours",
                    "\$QQ.data.data.response.sick" to "08:00 hours",
                    "\$QQ.data.data.response.float" to "04:00 hours",
                    "\$QQ.data.data.response.voluntary" to "12:00 hours",
                    "\$currentDate" to formattedDate,
                    "</br>" to "\n\n",
                )

            // Use the forEach function to iterate through the map and perform replacements
            var modifiedInput = input
            // Every key is replaced at each place it occurs, and every value is non-null. An input
            // with no keys therefore comes back unchanged.
            replacementMap.keys.forEach { key ->
                replacementMap[key]?.let { value ->
                    // Perform the replacement.
                    modifiedInput = modifiedInput.replace(key, value)
                }
            }
            // The last expression of run is the function's result.
            modifiedInput
        }


        private fun removeHTML(input: String): String {
            // Define the regex pattern to match the specified HTML tags and optional attributes
            val htmlTagPattern = "<[/]*(div|a|p|font|u|br|img|i|b)[^>]*>*"
            val regex = Regex(htmlTagPattern)

            // Replace all occurrences of the pattern with an empty string
            return input.replace(regex, "")
        }

        /**
         * Builds the value sent as DIMENSION_14. For example, profile "p1" and label "l2" give
         * "p1/l2".
         */
        private fun analyticsProfileDescription(profile: String, label: String):String = "$profile/$label"
    }

    /**
     * Start of the current chat in epoch seconds. chatStartedAnalytics() and
     * analyticsPriorToTransfer set it. While it is null, agentSessionClosingAnalytics reports a
     * total time of 0.
     */
    private var chatTimeStarted: Long? = null

    /**
     * Set by linkChatViewModel. processLiveChatMessages, chatClosing, updateQueueMessage and the
     * delegating calls at the end all read it, so reaching them before linking throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chatViewModel: ChatViewModel

    /**
     * When true, useGenCloudSpecs is forced to false and sendChatEndedMessageAction skips
     * lifecycleHandler.chatEnded. It is assigned in performGenCloudReset.
     */
    var isCloudToEngage: Boolean = false

    /**
     * Copied from the chat config in getChatConfig. While it is null, isDurationMet is true.
     */
    var surveyDuration: Int? = null

    /**
     * Epoch seconds when surveyStarted ran. surveyIgnored and surveySubmitted use it to measure
     * completion time, and report 0 if it is null.
     */
    private var surveyTimeStarted: Long? = null

    /**
     * Property initialisers and the init block run in declaration order. This value is therefore
     * fixed from the constructor's profile and label before init can change them through
     * updateSessionWithLiveChatInfo, and later changes in setChatUpdatedConfigContext are not
     * reflected either.
     */
    private val profileDescription = analyticsProfileDescription(chatConfiguration.chatProfile, chatConfiguration.chatLabel)
    /**
     * Runs the fire-and-forget inserts and flow emissions. The SupervisorJob keeps one failing
     * child from cancelling the others.
     */
    val defaultscope = CoroutineScope(Dispatchers.Default + SupervisorJob())


    /**
     * Query parameter appended to the chat config URL. An appVersionStr of "5.1", for example,
     * gives "v=5.1".
     */
    @VisibleForTesting
    internal val mobileVersion = "v=${interactionHandler.getChatAppInfo().appVersionStr}"

    /**
     * Carries UI models for live-agent events to external observers. As a StateFlow it keeps only
     * the latest value, so a collector that is slower than the emits can miss intermediate events,
     * and an emit equal to the current value is not delivered again.
     */
    val liveAgentMessage = MutableStateFlow(ExternalChatUiMessage())


    /**
     * Holds a reference back to this repository. It is nullable so that performGenCloudReset can
     * drop it and build a replacement; every use goes through a safe call.
     */
    var genCloudMessageManager: GenCloudMessageManager? = GenCloudMessageManager(this@ChatRepository)

    /**
     * Chooses between the cloud path and the proxy and REST path in getChatConfig,
     * startLiveAgentService and checkAvailability. isCloudToEngage overrides the session flag.
     */
    val useGenCloudSpecs: Boolean
        get() {
            return if (isCloudToEngage)
                false
            else chatSession.useGenCloudSpecs
        }

    /**
     * Runs after every property above has been initialised, so genCloudMessageManager already
     * exists when transferToLiveAgent calls setGenCloudEnabledState.
     */
    init {
        ChatLog.d(TAG, "init() ${chatConfiguration.liveChatInfo}")
        val liveChatInfo = chatConfiguration.liveChatInfo
        // A non-null liveChatInfo means the repository starts already set up for a live-agent
        // transfer.
        if(liveChatInfo != null)
        {
            updateSessionWithLiveChatInfo(liveChatInfo)
        }
    }

    /**
     * Returns false while chatConfig is null, that is, before getChatConfig has succeeded.
     */
    fun isPureCloudEnabled(): Boolean
            = API_VERSION_PURECLOUD == chatConfig?.apiVersion

    fun isWebMessaginEnabled(): Boolean = API_VERSION_WEB_MESSAGING == chatConfig?.apiVersion

    /**
     * Derived only from the loaded chat config's apiVersion; isCloudToEngage is applied separately
     * by the useGenCloudSpecs getter.
     */
    fun setGenCloudEnabledState() {
        chatSession.useGenCloudSpecs = isPureCloudEnabled() || isWebMessaginEnabled()
    }

    /**
     * The query is keyed by the session's current chatId, which startChatBotService replaces for
     * each bot session.
     */
    fun getAllMessage()
            = messageDao.getAllByChatId(chatSession.chatId)

    /**
     * An explicit "transferToAgent" key takes precedence. Its value is turned to text and parsed
     * as a Boolean, so "true" in any letter case gives true while 1 or "yes" give false. Without
     * the key, the answer comes from the last bot output.
     */
    fun getTransferToAgentBool(json:JSONObject): Boolean {
        val transferToAgentBool : Boolean?
        // check override checkpoint in json
        val override = json.has("transferToAgent")
        if (override) {
            transferToAgentBool = json.get("transferToAgent").toString().toBoolean()
            return transferToAgentBool
        }// else check for Wage Garn
        else {
            return getTransferToAgentForWageGarnChat()
        }
    }
    /**
     * The result is true only when chatBotOutput has a "generic" array and that array is empty. A
     * missing key or a non-empty array gives false. If chatBotOutput is not valid JSON object
     * text, JSONObject throws.
     */
    fun getTransferToAgentForWageGarnChat(): Boolean {
        var transferBool: Boolean = false
        val genArray = JSONObject(chatSession.chatBotOutput).has("generic")
        if (genArray)
        {
            val genericArray = JSONObject(chatSession.chatBotOutput).getJSONArray("generic")
            if (genericArray.length() == 0)
            {
                ChatLog.d(CONTEXT_TAG, "getTransferToAgentForWageGarnChat(), detected empty 'generic' array, returning true")
                transferBool = true
            }
        }
        return transferBool
    }

    /**
     * Converts one bot response's "messages" array into rows. Text items become incoming messages.
     * Items with inline controls add the control's text and then attach the control JSON to the
     * last message. Other non-empty objects become their own message or are merged into the last
     * one. The rows are inserted later by launched coroutines, and the text-input state is then
     * decided from flags in the text and the last item.
     */
    suspend fun processChatBotMessageList(result: JSONObject):Boolean = withContext(Dispatchers.IO)
    {
        // Both flags are set from plain substring checks on the bot text, after placeholder
        // replacement.
        var userTextDisabled: Boolean = false
        var disableTextInputForGarnishments: Boolean? = null
        // getJSONArray throws if "messages" is absent, so the response must always carry the key,
        // even with an empty array.
        val messagesArray = result.getJSONArray("messages")
        if (messagesArray.length() > 0) {
            // Counts list entries that are taken up by inline controls. Later plain objects
            // compare the list size with this count to decide whether to start a new message or
            // merge into the last one.
            var tempInlineControlCount = 0 //used for inline controls that affect other components (ie dropdown)
            val addingMessages = ArrayList<Pair<ADPChatMessage, Long>>()

            for (messageIndex in 0 until messagesArray.length()) {
                val outputMessage = messagesArray.getJSONObject(messageIndex)
                if (outputMessage.has("text")) {
                    // Placeholders are replaced before the flag checks, so a flag phrase that came
                    // from a replacement value would also be detected.
                    val message = makeReplacements(outputMessage.getString("text"))
                    if (message.isNotEmpty()) {
                        //check for Disabled bool in BOT string
                        if(message.contains("Disable Text Input is TRUE"))
                        {
                            userTextDisabled = true
                        }
                        if(message.contains("disable_text_input_for_garnishments"))
                        {
                            disableTextInputForGarnishments = true
                        }
                        // The delay is (index + 1) × 800 ms, using the item's position in the
                        // original array. Index 0 waits 800 ms and index 3 waits 3200 ms, and
                        // skipped items still push later items further back.
                        addingMessages.add(buildMessage(true,System.currentTimeMillis(),MessageType.BASIC_INCOMING, message,true,((messageIndex+1)*800).toLong()))
                    }
                } else {
                    // The text form of an empty object is "{}", exactly two characters, so empty
                    // items are only logged.
                    if (outputMessage.toString().length> 2) {
                        val textJson = outputMessage.toString()
                        val obj = JSONObject(textJson)


                        //handle inline control
                        val inlineControlsArr = obj.optJSONArray("inlineControls")
                        if (inlineControlsArr != null && inlineControlsArr.length() >0) {
                            //check isSelectionList2
                            val isSelList2 = inlineControlsArr[0].toString() == "{\"selectionlist2\":\"true\"}"
                            if (isSelList2) {
                               // For a marker item, the count becomes the index of the last
                               // message (0 for an empty list), and no new row is added.
                               tempInlineControlCount = initInlineControlCount(addingMessages)
                            } else {
                                // The first control must be a JSONObject; any other element type
                                // fails the cast with ClassCastException.
                                val inlineControl:JSONObject = inlineControlsArr[0] as JSONObject
                                //add text from control and add or reformat json
                                addingMessages.add(buildMessage(true,System.currentTimeMillis(),MessageType.BASIC_INCOMING, inlineControl.optString("text")?:"",true,0))
                                appendInlineControl(addingMessages,inlineControl,0)
                                // Example: with 3 entries after the merge and a count of 0, the
                                // new count is 3 − 1 − 0 = 2.
                                tempInlineControlCount = incrementInlineControlCount(addingMessages,tempInlineControlCount)
                            }
                        } else {
                            // Continuing that example, a later plain object sees a size of 3
                            // against a count of 2 and becomes its own message. When the size does
                            // not exceed the count, the object is merged into the last message's
                            // inline controls instead.
                            if(addingMessages.size > tempInlineControlCount)
                            {
                                addingMessages.add(buildMessage(true,System.currentTimeMillis(),MessageType.BASIC_INCOMING, textJson, true,((messageIndex+1)*800).toLong()))
                            }
                            else {
                                appendInlineControl(addingMessages,obj,((messageIndex+1)*800).toLong())
                            }

                        }
                    }
                    else
                    {
                        ChatLog.d(CONTEXT_TAG, "Empty JSONArray during processChatBotMessages. Skipping...${outputMessage.toString()}")
                    }
                }
            }

            // Each message gets its own coroutine, and the delays all start at launch time, so the
            // 800 ms steps give staggered absolute times rather than stacking. The function
            // returns before any of them insert. A null chatId skips the insert.
            addingMessages.forEach { adpChatMessage ->
                defaultscope.launch {
                    chatSession.chatId?.let {
                        addMessage(adpChatMessage.first,adpChatMessage.second)
                    }
                }
            }
            // Inserts the greeting only while nothing has been counted, so the first bot response
            // in a session starts with it.
            if(chatSession.numberOfMessages < 1)
            {
                generateGreetingMessage()
            }
        }
        // handle disable text input
        chatSession.textInputEnabled = if (userTextDisabled || disableTextInputForGarnishments == true) {
            false
        } else if (messagesArray.length() > 0) {
            // The last element must be a JSONObject, or the cast throws.
            isTextInputEnabled(messagesArray.get(messagesArray.length() - 1) as JSONObject, true)
        } else {
            true
        }
        // Reaching the end always gives true; failures surface as exceptions from the JSON calls.
        true
    }

    @VisibleForTesting
    internal fun initInlineControlCount(addingMessages:List<*>):Int
    {
        // Example: a list of 4 entries gives 3, the index of its last entry.
        return if(addingMessages.isEmpty())
            0
        else
            addingMessages.size - 1
    }

    @VisibleForTesting
    internal fun incrementInlineControlCount(addingMessages:List<*>, tempInlineControlCount:Int):Int
    {
        // Example: a list of 5 entries with a current count of 1 gives 5 − 1 − 1 = 3. An empty
        // list resets the count to 0.
        return if(addingMessages.isEmpty())
            0
        else
            addingMessages.size - 1 - tempInlineControlCount
    }

    @VisibleForTesting
    internal fun isTextInputEnabled(genericJsonItem:JSONObject, defaultEnabledState: Boolean):Boolean{
        // optBoolean's fallback is the inverse of the default. With "disable_typing": true the
        // result is false; with the key absent and a default of true, the fallback false is
        // negated to true.
        return !genericJsonItem.optBoolean("disable_typing", !defaultEnabledState)
    }

    fun buildMessage(isSender: Boolean, utcTime: Long, type: MessageType, textJson:String, isBot:Boolean, currentDelay:Long):Pair<ADPChatMessage,Long>
    {
        // The id is left null for the DAO to assign. The chatId is read now, so a message built
        // before startChatBotService replaces the id keeps the old one. The paired Long is the
        // delay that addMessage applies.
        return Pair(ADPChatMessage(
            id = null,
            isSender = isSender,
            isBot = isBot,
            chatId = chatSession.chatId,
            type = type,
            timestamp = Date(utcTime),
            body = textJson
        ),currentDelay)
    }

    /**
     *   Appends an inline control to the body of the last incoming message,
     *   or adds a new incoming message holding the control when the list is empty
     *   @param addingMessages as ArrayList<Pair<ADPChatMessage,Long>>
     *   @param obj as JSONObject
     *   @return ArrayList<Pair<ADPChatMessage,Long>>
     */

    internal fun appendInlineControl(addingMessages:ArrayList<Pair<ADPChatMessage,Long>>, obj:JSONObject, delay:Long): ArrayList<Pair<ADPChatMessage,Long>>
    {
        // A merge happens only when the last entry is BASIC_INCOMING and its body parses as a JSON
        // object; the control is then added to that body's "inlineControls" array. In every other
        // non-empty case the list is returned as it was.
        if(addingMessages.size > 0)
       {
            val message = addingMessages[addingMessages.size -1].first
            val time = addingMessages[addingMessages.size -1].second
           if(message.type == MessageType.BASIC_INCOMING)
           {
               val text = message.body
               if(text != null){
               val textObj = parseJSONObject(text, TAG)
                   if(textObj != null) {
                       //add obj to text
                        if(textObj.has("inlineControls"))
                        {
                            // JSONArray.put appends in place, so putting the array back under the
                            // same key only replaces it with itself.
                            var jsonArray = textObj.getJSONArray("inlineControls")
                            jsonArray.put(obj)
                            textObj.put("inlineControls",jsonArray )
                        }
                        else
                        {
                            val jsonArray = JSONArray()
                            jsonArray.put(obj)
                            textObj.put("inlineControls", jsonArray )
                        }

                       //replace addingMessages last element with message & obj
                       message.body = textObj.toString()
                       addingMessages[addingMessages.size -1] = Pair(message,time)
                       return addingMessages
                   }
               }
           }
       }
        else
       {
           // On this path "inlineControls" holds the control object itself, not an array as on the
           // merge path, and the message has isSender false where buildMessage callers pass true.
           val messageBuilder = JSONObject().apply {
               put("body", "")
               put("inlineControls", obj)
           }

        addingMessages.add(Pair(ADPChatMessage(null,false,true,chatSession.chatId,MessageType.BASIC_INCOMING,Date(),messageBuilder.toString()),delay))
       }
        return addingMessages
    }

    suspend fun getChannels(): Boolean {
        // The URL is built from baseURL, chatProfile and chatLabel, with a trailing slash. No
        // token is needed yet, since this call is what supplies the later request base.
        val GET_CHANNELS_URL = chatConfiguration.baseURL + "/REST/LaAPIs/v1/GetChannels/" + chatConfiguration.chatProfile + "/" + chatConfiguration.chatLabel + "/"
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"

        ChatLog.d(CONTEXT_TAG, "getChannels() url = $GET_CHANNELS_URL")
         return withContext(Dispatchers.IO) {

             var success: Boolean = false
             // The request is a GET that carries a fixed JSON body; it is up to interactionHandler
             // how a body is sent with GET.
             val result = interactionHandler.handleRequest(GET_CHANNELS_URL, headers, ADPChat.HTTPMethod.GET,"{ \"sessionData\" : { \"initialPageID\" : -1 } } ")
             if (result is ADPChat.NetworkRequestResult.Success) {
                 try {
                     var channels = deserializeChannels(gson,result.resultString)
                     // The deserialised channels are stored even when the URL check below fails,
                     // so callers must not take chatSession.channels as a sign of success.
                     chatSession.channels = channels
                     // Success needs both URLs, because every later REST call builds from
                     // chatAPIBaseUrl and getToken reads jwtAPIUrl.
                     if (channels.chatAPIBaseUrl != null && channels.jwtAPIUrl != null) {
                         chatSession.chatAPIBaseUrl = channels.chatAPIBaseUrl
                         chatSession.jwtAPIUrl = channels.jwtAPIUrl
                         success = true
                     }
                 } catch (e: Exception) {
                     errorAnalytics( "Error deserializeChannels")
                     ChatLog.e(TAG, "Error deserializeChannels $e")
                 }
             } else if (result is ADPChat.NetworkRequestResult.Error) {
                 errorAnalytics("Error getChannels()")
                 ChatLog.e(TAG, result.message)
             }
             return@withContext success
         }
    }

    fun getChatConfig(uri: String?, topicSubject: String?): Boolean {
        // A null uri builds the default config URL, which already has the version query.
        var GET_CHAT_CONFIG_URL = uri ?: "${chatConfiguration.baseURL}/REST/LaAPIs/v1/GetChatConfig/${chatConfiguration.chatProfile}/${chatConfiguration.chatLabel}?$mobileVersion"

        // A uri that ends in a slash has the slash removed and "?v=…" added. A uri without a
        // trailing slash is used as given, with no version parameter.
        if (GET_CHAT_CONFIG_URL.endsWith("/")) {
            GET_CHAT_CONFIG_URL = GET_CHAT_CONFIG_URL.substring(0 , GET_CHAT_CONFIG_URL.length - 1)
            GET_CHAT_CONFIG_URL += "?$mobileVersion"
        }

        if(!useGenCloudSpecs) {
            //We just need to supply the chatConfigName to the handleRequest method. This will
            //help ensure we point to the correct ChatConfig
            val passedChatConfigName: String? = chatSession.chatContextConfig?.optString("chatConfigName")
            passedChatConfigName?.let {
                GET_CHAT_CONFIG_URL = "$GET_CHAT_CONFIG_URL&chatConfigName=$passedChatConfigName"
            }
        }

        ChatLog.d(CONTEXT_TAG, "getChatConfig url = $GET_CHAT_CONFIG_URL")
        // Not a suspend function, so the request blocks whichever thread calls it.
        val result = interactionHandler.handleRequest(GET_CHAT_CONFIG_URL)
        if (result is ADPChat.NetworkRequestResult.Success) {
            ChatLog.d(CONTEXT_TAG, "getChatConfig Success() result = ${result.resultString}")

            try {
                // Any deserialisation exception is caught below and reported through
                // errorAnalytics, and the method returns false.
                val chatConfig = deserializeChatConfig(gson, result.resultString)
                chatSession.chatConfig = chatConfig
                surveyDuration = chatConfig.SurveyDuration
                if (chatConfig.chatName != null) {
                    chatSession.chatName = chatConfig.chatName
                }
                // Web messaging is switched on in the manager as soon as the config asks for it,
                // before setGenCloudEnabledState runs.
                if (chatConfig.apiVersion == API_VERSION_WEB_MESSAGING) {
                    enableWebMessaging()
                }
                return true
            } catch (e: Exception) {
                errorAnalytics("Error deserializeChatConfig")
                ChatLog.e(CONTEXT_TAG, "Exception getChatConfig deserialize   = $e")
            }
        } else if (result is ADPChat.NetworkRequestResult.Error) {
            errorAnalytics("Error getChatConfig")
            ChatLog.e(CONTEXT_TAG, "Error() response = ${result.message}")
        }
        return false
    }

    suspend fun deleteMessage(chatMessage: ADPChatMessage) {
        withContext(Dispatchers.IO) { messageDao.delete(chatMessage) }
    }

    internal fun endChat(presentSurvey:Boolean)
    {
        chatSession.chatEnded = true
        chatSession.shouldShowSurvey = presentSurvey
    }

    internal fun transferToLiveAgent()
    {
        chatSession.transferToAgent = true
        setGenCloudEnabledState()
    }

    fun getToken(): Boolean {
        // A token already supplied in the configuration skips the JWT request completely.
        val configToken = chatConfiguration.token
        if (configToken != null) {
            chatSession.token = configToken
            return true
        }

        val jwtUrl = chatSession.jwtAPIUrl
        val userInfo = chatConfiguration.userInfo
        // The names are put into chatConfiguration.userInfo itself, so the shared object keeps
        // them after this call.
        userInfo.put("firstName",chatConfiguration.firstName)
        userInfo.put("lastName",chatConfiguration.lastName)

        val postData = userInfo.toString()

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"

        // Posts the user info as the body of a GET to jwtAPIUrl, which getChannels must have set.
        val result = interactionHandler.handleRequest(jwtUrl, emptyMap(), ADPChat.HTTPMethod.GET, postData)
        if (result is ADPChat.NetworkRequestResult.Success) {
            ChatLog.d(TAG, "Success()")

            // A body that does not parse ends the attempt with false.
            val json = parseJSONObject(result.resultString, TAG) ?: return false

            // The token is read before the Success flag is checked, so a response without "token"
            // throws even when Success is false.
            val token = json.getString("token")
            val success = json.getBoolean("Success")
            if (!success) return false
            chatSession.token = token
            return true
        } else if (result is ADPChat.NetworkRequestResult.Error) {
            ChatLog.e(TAG, "Error() response = ${result.message}")
            return false
        }
        return false
    }

    /**
     * Adds platform, version, build, library version and the list of UI component names this
     * client can render. It changes the object passed in and returns that same object.
     */
    private fun getAppInfoJSON(appsettings:JSONObject):JSONObject{

        appsettings.put("platform", "Android")
        appsettings.put("version",interactionHandler.getChatAppInfo().appVersionStr.toString())
        appsettings.put("build",interactionHandler.getChatAppInfo().buildNumStr.toString())
        appsettings.put("frameworkVersion",interactionHandler.getChatAppInfo().chatLibVersionStr.toString())
        val components = JSONArray().apply {
            put("table")
            put("selectionlist")
            put("datetimepicker")
            put("option")
            put("text")
            put("contact")
            put("link")
            put("image")
            put("selectionlist2")
            put("inlinefeedback")
        }
        appsettings.put("components",components )


        return appsettings
    }

    suspend fun chatBotMessages(msgInputText:String, msgInputValue: String?):Boolean {

        return withContext(Dispatchers.IO) {
            // chatAPIBaseUrl is concatenated directly, so it must already end with a separator.
            val CHATBOT_MESSAGES_URL = chatSession.chatAPIBaseUrl+"ChatBotMessages/"

            val postData: String
            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/json"
            headers["Authorization"] = "Bearer " + chatSession.token

            // msgInputValue is added as raw JSON members after a comma. For example, text hi with
            // value "value":1 gives {"text": "hi" , "value":1 }, so the value must be valid member
            // text.
            val valueString = if (msgInputValue.isNullOrEmpty()) "" else ", $msgInputValue"

            postData = "{\"text\": ${JSONObject.quote(msgInputText)} " + valueString + " }"

            val sessionData = JSONObject()
            // These puts change chatSession.chatBotContext itself, so each bot turn sends, and
            // keeps, the updated context. chatBotEventMessages works on a copy instead.
            chatSession.chatBotContext.put("initialPageID", chatConfiguration.initialPageID)
            chatSession.chatBotContext.put("sessionData", sessionData)
            chatSession.chatBotContext.put("userTimeZone", TimeZone.getDefault().id)

            val appsettings = JSONObject()
            appsettings.put("Lang-Locale",chatConfiguration.langLocale)

            getAppInfoJSON(appsettings)

            chatSession.chatBotContext.put("appSettings",appsettings)

            // Built by string concatenation, so chatBotConfiguration, chatBotContext and
            // chatBotOutput must each be valid JSON when turned to text.
            val postString = "{\"configuration\": " + chatSession.chatBotConfiguration + ",\"context\": " + chatSession.chatBotContext +",\"output\": " + chatSession.chatBotOutput +",\"input\": " + postData + " }"


            // Called before the request so that the greeting or typing row is shown while the call
            // is in flight.
            chatBotMessagesCallPreview()

            val result = interactionHandler.handleRequest(CHATBOT_MESSAGES_URL, headers, ADPChat.HTTPMethod.POST, postString)
            if (result is ADPChat.NetworkRequestResult.Success) {
               ChatLog.d(TAG, "Success() result = ${result.resultString}")
                val json = parseJSONObject(result.resultString, TAG)
                if (json == null) {
                    // Input is re-enabled on an unreadable response so the user is not left locked
                    // out.
                    chatSession.textInputEnabled = true
                    return@withContext false
                }

                // The parsed reply is passed to processChatBotMessages, and its result becomes the
                // return value.
                return@withContext processChatBotMessages(json)
            } else if (result is ADPChat.NetworkRequestResult.Error) {
                ChatLog.e(TAG, "Error() response = ${result.message}")
                chatSession.textInputEnabled = true
                return@withContext false
            }
            return@withContext false
        }
    }

    fun chatBotMessagesCallPreview() {
        // The typing row is written only after the greeting has been counted. On the first call,
        // generateGreetingMessage writes both the greeting and a typing row.
        if (chatSession.numberOfMessages > 0) {
            messageDao.insert(ADPChatMessage(
                null,false,true,chatSession.chatId ,MessageType.TYPING, Date(), ""
            ))
        }
        generateGreetingMessage()

    }

    fun linkChatViewModel(chatViewModel: ChatViewModel)
    {
        this.chatViewModel = chatViewModel
    }

    suspend fun startChatBotService():Boolean {
        // Built by hand, so quotes in the profile or label are not escaped.
        val configuration = "{\"profile\": \"" + chatConfiguration.chatProfile + "\", \"label\": \"" + chatConfiguration.chatLabel + "\"}"
        chatSession.chatBotConfiguration = configuration

        // A random UUID followed by the Date text, as a new session's id.
        val uId = "${UUID.randomUUID()}${Date()}"
        chatSession.chatId = uId

        // An empty first turn asks the bot for its opening messages.
        return chatBotMessages("",null)
    }

    suspend fun startLiveAgentService(subject: ChatConfig):Boolean {
        ChatLog.i(TAG, "cloud_Engage startLiveAgentService() $subject")

        val success: Boolean

        if(!useGenCloudSpecs) {

            var cpaasSubject:String?

            var cpaasChatProxy: String = ""

            // The subject's chatName is used only when an updated subject config has a chatName
            // and the subject has no ChatBotServiceName. Otherwise the session's chatName names
            // the proxy endpoint.
            if(chatSession.updatedSubjectChatConfig?.chatName != null && subject.ChatBotServiceName == null)
            {
                cpaasChatProxy = chatSession.chatAPIBaseUrl + "ChatProxy/" + subject.chatName
            }
            else
            {
                cpaasChatProxy = chatSession.chatAPIBaseUrl + "ChatProxy/" + chatSession.chatName
            }
            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/x-www-form-urlencoded"
            headers["Authorization"] = "Bearer " + chatSession.token

            // optString gives "" rather than null for a missing key, so subject.subject is used
            // only when chatBotContextConfiguration itself is null.
            cpaasSubject = chatSession.chatBotContextConfiguration?.optString("subject") ?: subject.subject
            // A form-encoded body; only the subject is URL-encoded here.
            var postData = "subject=${URLEncoder.encode(cpaasSubject.toString(), "UTF-8")}&userData[profile]=${chatConfiguration.chatProfile}&userData[label]=${chatConfiguration.chatLabel}&userData[TOKEN]=${chatSession.token}"

            ChatLog.i("ChatRepository", "cloud_Engage startLiveAgentService() chatSession.transferToAgent: ${chatSession.transferToAgent}")
            // A transfer adds the bot conversation id and each attachData entry with its value
            // URL-encoded. For example, {"a":"x y"} adds &userData[a]=x+y.
            if (chatSession.transferToAgent)
            {
                postData += "&userData[conversation_id]=${chatSession.chatbotConversationId}"

                if (chatSession.chatBotContext.has("attachData")) {
                    val jsonObject = chatSession.chatBotContext.optJSONObject("attachData")
                    jsonObject?.let { jObj ->
                        jObj.keys().forEach { key ->
                            jObj.opt(key)?.let { value ->
                                postData += "&userData[$key]=${URLEncoder.encode(value.toString(), "UTF-8")}"
                            }
                        }
                    }
                }
            }

            val result = interactionHandler.handleRequest(cpaasChatProxy, headers, ADPChat.HTTPMethod.POST, postData)
            if (result is ADPChat.NetworkRequestResult.Success) {
                ChatLog.d(TAG, "Success() result = ${result.resultString}")

                // These five fields identify the live session for sendMessage, refresh and
                // disconnectChatSession; getString and getInt throw if any of them is missing.
                val json = parseJSONObject(result.resultString, TAG) ?: return false
                chatSession.genesysChatId = json.getString("chatId")
                chatSession.alias = json.getInt("alias")
                chatSession.secureKey = json.getString("secureKey")
                chatSession.userId = json.getString("userId")
                chatSession.nextPosition = json.getInt("nextPosition")

                return true
            } else if (result is ADPChat.NetworkRequestResult.Error) {
                ChatLog.e(TAG, "Error() response = ${result.message}")
            }
            // Reached after an error result or a non-Success, non-Error result, and gives false.
            success = false
        }
        else
        {
            // On the cloud path the manager starts the session, and a null manager counts as
            // failure.
            if (genCloudMessageManager?.startGenCloudLiveAgentService(subject) == true)
                success = true
            else
                success = false
        }
        return success
    }

    suspend fun updateMessage(chatMessage: ADPChatMessage) {
        withContext(Dispatchers.IO) { messageDao.update(chatMessage) }
    }

    suspend fun chatbotKeepAlive(transferred: Boolean):Boolean {

        return withContext(Dispatchers.IO) {
            // Needs both chatAPIBaseUrl and the bot conversation id; transferred tells the server
            // whether the chat has moved to an agent.
            val GET_CHATBOT_KEEP_ALIVE_URL = chatSession.chatAPIBaseUrl+"keep-alive/"+chatSession.chatbotConversationId
            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/json"
            headers["Authorization"] = "Bearer " + chatSession.token
            headers["Connection"] = "keep-alive"

            val postData = "{\"transferred\": " + transferred + "," +
                    "\"profile\": \"" + chatConfiguration.chatProfile + "\"," +
                    "\"label\": \"" + chatConfiguration.chatLabel + "\"}"

            val result = interactionHandler.handleRequest(GET_CHATBOT_KEEP_ALIVE_URL, headers, ADPChat.HTTPMethod.POST, postData)
            if (result is ADPChat.NetworkRequestResult.Success) {
                ChatLog.d(TAG, "Chatbot keep alive success. response = ${result.resultString}")
                return@withContext true
            } else if (result is ADPChat.NetworkRequestResult.Error) {
                ChatLog.e(TAG, "Error with chatbot keep alive. response = ${result.message}")
                return@withContext false
            }
            return@withContext false
        }
    }

    suspend fun checkAvailability(subject: ChatConfig): Boolean {

        var available = false

        // On the cloud path, availability comes from the manager, and the web messaging token is
        // fetched next; an exception from that fetch is only logged and does not change the
        // result.
        if(useGenCloudSpecs)
        {
            available = genCloudMessageManager?.checkGenCloudAvailability(subject) == true
            try{
                genCloudMessageManager?.getWebMessageToken()
            }catch (e:Exception)
            {
                ChatLog.e( TAG, "CheckAvailability getWebMessageToken = $e")
            }
        }
        else
        {
            // Queue statistics already on the session are used instead of making a request.
            val queueStats = chatSession.queueStats
            if (queueStats != null) {
                ChatLog.d(TAG, "checkAvailability() chatSession.queueStats  != null  = ${chatSession.queueStats}")

                available = convertQueueStatsToAvailability(chatSession.queueStats)

            } else {
                // The chat name comes from the loaded config first and from the session second.
                val CHECK_AVAILABILITY_URL = chatSession.chatAPIBaseUrl + "CheckAvailability2/" + chatConfiguration.chatProfile+"/" + (chatConfig?.chatName ?: chatSession.chatName)
                val postData = serializeChatConfig(gson, subject)
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"

                val result = interactionHandler.handleRequest(CHECK_AVAILABILITY_URL, headers, ADPChat.HTTPMethod.POST, postData)
                if (result is ADPChat.NetworkRequestResult.Success) {

                    ChatLog.d(TAG, "checkAvailability Success() result = ${result.resultString}")

                    var availabilityJSON: Availability? = null
                    try {
                        // processAvailability also fills in the waiting-room texts and tells
                        // lifecycleHandler the open state.
                        availabilityJSON = processAvailability(deserializeAvailability(gson, result.resultString))
                    } catch (e: Exception) {
                        errorAnalytics("Error deserializeAvailability")
                        ChatLog.e(TAG, "Error() checkAvailability JSON response = ${result.resultString}")
                        // An unreadable response returns false at once, without reaching the final
                        // return.
                        return false
                    }

                    available = availabilityJSON?.open ?: false

                } else if (result is ADPChat.NetworkRequestResult.Error) {
                    errorAnalytics("Error checkAvailability()")
                    ChatLog.e(TAG, "Error() checkAvailability response = ${result.message}")
                }
            }
        }
        return available
    }

    fun convertQueueStatsToAvailability(queueStats: QueueStats?):Boolean
    {
        // Null statistics, or a conversion that yields null, give false and leave the session
        // availability untouched.
        var converted = queueStats?.convertToAvailability()
        if(converted != null)
        {
            converted = processAvailability(converted)
            chatSession.availability = converted
        }
        return converted?.open ?: false
    }

    suspend fun chatClosing(surveySubmitted: Boolean) {
        withContext(Dispatchers.IO) {
            // While a transfer is in progress, closing is skipped unless the view model has asked
            // for a force close, so the transfer's own session is not reported as ended.
            if(chatSession.transferInProgress && !chatViewModel.forceCloseCalled)
                return@withContext
            else {
                agentSessionClosingAnalytics()
                sendChatEndedMessageAction(surveySubmitted)
            }
        }
    }

    suspend fun chatEndUpdate(updateParams: String,reason:String? = null):Boolean{

        return withContext(Dispatchers.IO) {
            if(chatConfig != null)
            {
                val CHAT_END_UPDATE_URL = chatSession.chatAPIBaseUrl+"ChatEndUpdate/"

                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                headers["Authorization"] = "Bearer " + chatSession.token

                // The Elvis operator binds inside the else branch. Bots use the bot conversation
                // id; live chats use the proxy chat id, or the web messaging conversation id when
                // that is null.
                val chatbotConversationId = if (chatSession.isChatBot) chatSession.chatbotConversationId else chatSession.genesysChatId ?: chatSession.genesysWebMessagingConversationId
                val surveyName = chatSession.chatConfig?.livechatSurvey?.surveyName
                val postString = StringBuilder()
                postString.append("{")
                // Values are inserted into the JSON without escaping, so a quote in updateParams
                // or reason would change the structure.
                postString.append("\"updateParams\": \"$updateParams\",")
                postString.append("\"surveyName\": \"$surveyName\",")
                postString.append("\"chatId\": \"$chatbotConversationId\"")
                if(reason!= null){
                    postString.append(",\"reason\": \"$reason\"")
                }
                postString.append("}")


                val result = interactionHandler.handleRequest(CHAT_END_UPDATE_URL,headers,ADPChat.HTTPMethod.POST,postString.toString())
                if (result is ADPChat.NetworkRequestResult.Success) {
                    ChatLog.d(TAG, "posted chatEndUpdate successfully. response = ${result.resultString}")
                } else if (result is ADPChat.NetworkRequestResult.Error) {
                    ChatLog.e(TAG, "Error() chatEndUpdate response = ${result.message}")
                }
            }
            // The result is always false; the response is only logged.
            return@withContext false
        }
    }

    suspend fun submitSurvey(answers: List<String>, comments: String): Boolean {

        return withContext(Dispatchers.IO) {
            if(chatConfig != null)
            {
                val SUBMIT_SURVEY_URL = chatSession.chatAPIBaseUrl+"PostSurvey/"

                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                headers["Authorization"] = "Bearer " + chatSession.token

                val chatbotConversationId = if (chatSession.isChatBot) chatSession.chatbotConversationId else chatSession.genesysChatId ?: chatSession.genesysWebMessagingConversationId
                val chatName = chatSession.chatConfig?.chatName

                // The array always begins with a literal 0, followed by each answer quoted.
                // Answers "Yes" and "No" give [0, "Yes", "No"].
                var answersStr = "[0"
                for (ans in answers) {
                    answersStr += ", " + JSONObject.quote(ans)
                }
                answersStr += "]"

                // Agent names are joined with no separator, so "A" and "B" become "AB".
                val agentName = if (chatSession.isChatBot) "ChatBot" else chatSession.agentNames.joinToString("")

                val postString = "{\"AgentName\": \"" + agentName + "\"," +
                        "\"ChatName\": \"" + chatName + "\"," +
                        "\"chatId\": \"" + chatbotConversationId + "\"," +
                        "\"isForBotChat\":" + chatSession.isChatBot + "," +
                        "\"answers\": " + answersStr + "," +
                        "\"comments\": " + JSONObject.quote(comments) + "}"

                val result = interactionHandler.handleRequest(SUBMIT_SURVEY_URL, headers, ADPChat.HTTPMethod.POST, postString)
                if (result is ADPChat.NetworkRequestResult.Success) {
                    ChatLog.d(TAG, "posted survey successfully. response = ${result.resultString}")
                } else if (result is ADPChat.NetworkRequestResult.Error) {
                    ChatLog.e(TAG, "Error() response = ${result.message}")
                }
            }
            // As with chatEndUpdate, the return is false whatever the response.
            return@withContext false
        }
    }

    suspend fun sendMessage(message: String) {
        withContext(Dispatchers.IO)
        {
            // Needs chatName and the live chat id that startLiveAgentService stored.
            val SEND_MESSAGE_URL = chatSession.chatAPIBaseUrl + "ChatProxy/" + chatSession.chatName + "/" + chatSession.genesysChatId + "/send"

            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/x-www-form-urlencoded"
            headers["Authorization"] = "Bearer " + chatSession.token

            // transcriptPosition tells the server how far the transcript has been read; only the
            // message text is URL-encoded.
            val postData = "userId=${chatSession.userId}&alias=${chatSession.alias}&secureKey=${chatSession.secureKey}&" +
                    "messageType=text&message=${URLEncoder.encode(message, "UTF-8")}&transcriptPosition=${chatSession.nextPosition}"

            val result = interactionHandler.handleRequest(SEND_MESSAGE_URL, headers, ADPChat.HTTPMethod.POST, postData)
            if (result is ADPChat.NetworkRequestResult.Success) {
                ChatLog.d(TAG, "Success() result = ${result.resultString}")

                val json = parseJSONObject(result.resultString, TAG)
                json?.let {
                    // The response refreshes the session credentials and transcript position, and
                    // the handler is told only when the response parses.
                    chatSession.genesysChatId = json.getString("chatId")
                    chatSession.alias = json.getInt("alias")
                    chatSession.secureKey = json.getString("secureKey")
                    chatSession.userId = json.getString("userId")
                    chatSession.nextPosition = json.getInt("nextPosition")

                    messageHandler.messageSent(false)
                }
            } else if (result is ADPChat.NetworkRequestResult.Error) {
                ChatLog.e(TAG, "Error() response = ${result.message}")
            }
        }
    }

    /**
     * Synchronized on this repository, so overlapping refresh calls run one at a time.
     */
    @SuppressLint("SuspiciousIndentation")
    @Synchronized
    fun refresh() {
        ChatLog.d(TAG, "refresh")

            val REFRESH_URL = chatSession.chatAPIBaseUrl + "ChatProxy/" + chatSession.chatName + "/" + chatSession.genesysChatId + "/refresh"

            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/x-www-form-urlencoded"

            val postData = "userId=${chatSession.userId}&alias=${chatSession.alias}&secureKey=${chatSession.secureKey}&transcriptPosition=${chatSession.nextPosition}"
            // Makes sure the greeting exists before transcript events are added.
            generateGreetingMessage()

                val result = interactionHandler.handleRequest(REFRESH_URL, headers, ADPChat.HTTPMethod.POST, postData)
                if (result is ADPChat.NetworkRequestResult.Success) {
                    ChatLog.d(TAG, "Success() result = ${result.resultString}")

                    // An unreadable body ends the refresh with the session unchanged.
                    val json = parseJSONObject(result.resultString, TAG) ?: return

                    // The opt calls fall back to "" or 0 when a key is missing, so a partial
                    // response can blank the session credentials.
                    chatSession.genesysChatId = json.optString("chatId")
                    chatSession.alias = json.optInt("alias")
                    chatSession.secureKey = json.optString("secureKey")
                    chatSession.userId = json.optString("userId")
                    chatSession.nextPosition = json.optInt("nextPosition")

                    // getJSONArray throws when "messages" is absent.
                    val messageArray = json.getJSONArray("messages")

                    processLiveChatMessages(messageArray)

                    // A true result from setAgentHasConnected keeps the chat open; otherwise the
                    // server's chatEnded flag is used, with false when it is missing.
                    chatSession.chatEnded = if (genCloudMessageManager?.waitBridge?.setAgentHasConnected() == true) false else json.optBoolean("chatEnded")

                } else if (result is ADPChat.NetworkRequestResult.Error) {
                    ChatLog.e(TAG, "Error() response = ${result.message}")
                }

    }

    fun fetchImage(imageUrl: String): Result<InputStream?> {
        ChatLog.d(TAG, "fetchImage() url = $imageUrl")

        // The when needs no else, so handleRequest's result type must have only these two cases;
        // the stream is returned without being read.
        return when (val result = interactionHandler.handleRequest(imageUrl)) {
            is ADPChat.NetworkRequestResult.Success -> {
                ChatLog.d(TAG, "fetchImage() SUCCESS!!!")
                Result.success(result.resultInputStream)
            }
            is ADPChat.NetworkRequestResult.Error -> {
                ChatLog.e(TAG, result.message)
                Result.failure(result.cause)
            }
        }
    }

    fun disconnectChatSession() {
        val DISCONNECT_URL = chatSession.chatAPIBaseUrl + "ChatProxy/" + chatSession.chatName + "/" + chatSession.genesysChatId + "/disconnect"

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded"

        // These values are concatenated without encoding.
        val postData = "userId=" + chatSession.userId + "&alias=" + chatSession.alias + "&secureKey=" + chatSession.secureKey

        val result = interactionHandler.handleRequest(DISCONNECT_URL, headers, ADPChat.HTTPMethod.POST, postData)
        if (result is ADPChat.NetworkRequestResult.Success) {
            ChatLog.d(TAG, "Success() result = ${result.resultString}")

            val json = parseJSONObject(result.resultString, TAG) ?: return
            // As in refresh, the manager's result can override the server's chatEnded flag, but
            // here the value is only logged.
            val chatEnded = if (genCloudMessageManager?.waitBridge?.setAgentHasConnected() == true) false else json.optBoolean("chatEnded")
            if (chatEnded)
            {
                ChatLog.w(TAG, "Chat Ended: $chatEnded")
            }
        } else if (result is ADPChat.NetworkRequestResult.Error) {
            ChatLog.e(TAG, "Error() response = ${result.message}")
        }
    }

    suspend fun insertMessage(message: ADPChatMessage) {
        // Every row inserted through here counts as a user message in the closing analytics.
        withContext(Dispatchers.IO) { messageDao.insert(message); chatSession.numberOfUserMessages++ }
    }

    val isDurationMet: Boolean
        get()  {
            if (surveyDuration == null) {
                return true
            }

            // The decision is left to the host handler, with the current time in milliseconds and
            // the configured duration.
            val shouldShow = interactionHandler.surveyDurationOff(System.currentTimeMillis(), surveyDuration!!)
            return shouldShow
        }

    /**
     * Handles one batch of live transcript events. Each agent event is written as a row through
     * updateMessagesInRealtime and emitted as a UI model. The batch may also change join state,
     * queue text, transfer state and analytics. Events from participant 1 are treated as the user
     * and mostly ignored.
     */
    fun processLiveChatMessages(messages: JSONArray) {

        var agentMessageReceived = false
        var itemsProcessed = 0
        //Ensure OutOfBounds index is not accessed from messages
        if (messages.length() > 0) {
            for(index in 0..messages.length() - 1){
                val messageObj = messages.getJSONObject(index)
                ChatLog.d(TAG, "messages ($index) : $messageObj")
                ChatLog.d(TAG, "messages ($index) : ${messageObj.optLong("utcTime")}")

                // getJSONObject throws if an event has no "from" object.
                val fromObj = messageObj.getJSONObject("from")
                val isFromUser = (fromObj.getInt("participantId") == 1)
                if (messageObj.has("type")) {
                    // The null default means events with a non-string type match no branch.
                    val messageType = messageObj.optString("type", null)

                    when (messageType) {
                        "Message" -> {
                            if (!isFromUser)
                            {
                                // getString and getLong throw if an agent message has no text or
                                // time.
                                val text = messageObj.getString("text")
                                val timestamp = messageObj.getLong("utcTime")
                                val messageText = JSONObject().apply {
                                    put("body", text)
                                    put("nickname", fromObj.optString("nickname", ""))
                                }

                                // Messages are counted only after an agent has joined, so text
                                // that arrives earlier does not affect the survey threshold.
                                if(chatSession.liveAgentJoined)
                                {
                                    chatSession.numberOfMessages++
                                }

                                // The handler returns the running count of agent replies that the
                                // closing analytics reports.
                                chatSession.agentRepliedCount =messageHandler.agentReplied()

                                agentMessageReceived = true

                                val groupIndex = itemsProcessed++
                                defaultscope.launch {
                                    // Each launch takes the next running index. The index
                                    // becomes the message group index.
                                    updateMessagesInRealtime(
                                        buildMessage(isFromUser, timestamp, MessageType.AGENT_INCOMING, messageText.toString(), false, 0L),
                                        groupIndex
                                    )
                                }

                                val agentNickname = fromObj.optString("nickname", "")
                                // The UI model is emitted from its own coroutine, so its order
                                // against the row insert is not fixed.
                                val messageModel = ExternalChatUiMessage.buildAgentMessage(text, agentNickname, timestamp)
                                defaultscope.launch {
                                    liveAgentMessage.emit(messageModel)
                                }
                            }

                        }
                        "TypingStarted" -> {
                            if (!isFromUser) {
                                val timestamp = messageObj.getLong("utcTime")
                                // Like every event kind, it takes the next group index; a Message
                                // and then a TypingStarted in one batch get 0 and 1.
                                val groupIndex = itemsProcessed++
                                defaultscope.launch {
                                    // addMessage with delay 0 deletes every TYPING row before
                                    // inserting, so at most one typing row remains.
                                    updateMessagesInRealtime(
                                        buildMessage(isFromUser, timestamp, MessageType.TYPING, "", false, 0L),
                                        groupIndex
                                    )
                                }

                                val agentNickname = fromObj.optString("nickname", "")
                                val messageModel = ExternalChatUiMessage.buildTypingMessage(agentNickname, timestamp, true)
                                defaultscope.launch {
                                    liveAgentMessage.emit(messageModel)
                                }
                            }
                        }

                        "TypingStopped" -> {
                            if (!isFromUser) {
                                val timestamp = messageObj.getLong("utcTime")
                                val groupIndex = itemsProcessed++
                                defaultscope.launch {
                                    // A stop event also writes a TYPING row; only the UI model
                                    // carries false to tell it apart.
                                    updateMessagesInRealtime(
                                        buildMessage(isFromUser, timestamp, MessageType.TYPING, "", false, 0L),
                                        groupIndex
                                    )
                                }

                                val agentNickname = fromObj.optString("nickname", "")
                                val messageModel = ExternalChatUiMessage.buildTypingMessage(agentNickname, timestamp, false)
                                defaultscope.launch {
                                    liveAgentMessage.emit(messageModel)
                                }
                            }
                        }

                        "ParticipantLeft" -> {
                            if (!isFromUser)
                            {
                                val type = fromObj.optString("type").lowercase()
                                if (type == "agent")
                                {
                                    // The agent word falls back to an empty string here, unlike
                                    // the join branch's "Agent". Example: "Agent" and nickname
                                    // agent7 give "Agent agent7 has left the chat.".
                                    val strAgent = interactionHandler.translate("CHAT_AGENT", "")
                                    val message = interactionHandler.translate("CHAT_AGENT_LEFT", "{{agent}} {{nickname}} has left the chat.")
                                        .replace("{{agent}}", strAgent)
                                        .replace("{{nickname}}", fromObj.getString("nickname"))

                                    val timestamp = messageObj.getLong("utcTime")
                                    val messageText = JSONObject().apply {
                                        put("body", message)
                                        put("nickname", fromObj.getString("nickname"))
                                    }

                                    val groupIndex = itemsProcessed++
                                    defaultscope.launch {
                                        updateMessagesInRealtime(
                                            buildMessage(isFromUser, timestamp, MessageType.RESPONSE_LABEL_ONLY, messageText.toString(), false, 0L),
                                            groupIndex
                                        )
                                    }

                                    // Marks the agent as gone in the manager before the UI model
                                    // is emitted.
                                    genCloudMessageManager?.waitBridge?.setAgentHasLeft()
                                    val messageModel = ExternalChatUiMessage.buildAgentLeftMessage(fromObj.getString("nickname"), timestamp)
                                    defaultscope.launch {
                                        liveAgentMessage.emit(messageModel)
                                    }
                                }
                            }
                        }

                        "ParticipantJoined" -> {
                            // This check runs for any joined participant, user or agent, before
                            // the direction test below.
                            if (genCloudMessageManager != null && genCloudMessageManager?.waitBridge != null && genCloudMessageManager?.waitBridge!!.isWaitingToConnect())
                            {
                                // On the pure-cloud API a join while waiting enables input and
                                // moves the wait bridge to its joined state.
                                if (isPureCloudEnabled()) {
                                    chatViewModel.shouldEnableInput = true
                                    genCloudMessageManager?.waitBridge?.let { it.currentState = it.STATE_AGENT_JOINED }
                                } else if (isWebMessaginEnabled()) {
                                }
                            }
                            ChatLog.d(TAG, "ParticipantJoined message($index): $messageObj")

                            if (!isFromUser)
                            {
                                val type = fromObj.optString("type").lowercase()
                                if (type == "agent")
                                {
                                    val strAgent = interactionHandler.translate("CHAT_AGENT", "Agent")
                                    val message = interactionHandler.translate("CHAT_AGENT_JOINED", "{{agent}} {{nickname}} has joined the chat.")
                                        .replace("{{agent}}", strAgent)
                                        .replace("{{nickname}}", fromObj.getString("nickname"))
                                    ChatLog.d(TAG, "ParticipantJoined()availability  = ${chatSession.availability}")
                                    // Overwrites the availability's transfer text if availability
                                    // exists.
                                    chatSession.availability?.transferMessage = interactionHandler.translate("CHAT_TRANSFER_TO_AGENT", "You are being transferred to a live agent...")
                                    val messageText = JSONObject().apply {
                                        put("body", message)
                                        put("nickname", fromObj.getString("nickname"))
                                    }
                                    val timestamp = messageObj.getLong("utcTime")

                                    // The nickname is recorded before the "queuestats" check
                                    // below, so a skipped participant still appears among the
                                    // agent names used for survey posts.
                                    chatSession.agentNames.add(fromObj.getString("nickname"))

                                    // system supplied participants are not treated as agents
                                    val nickname = fromObj.optString("nickname", "")
                                    // continue skips the rest of this event only; the loop goes on
                                    // with the next one.
                                    if ("queuestats".equals(nickname, ignoreCase = true)) {
                                        continue
                                    }

                                    agentMessageReceived = true

                                    // Only the first agent join records the connect time. Times
                                    // are in seconds: a session started at 100 and connected at
                                    // 130 reports 30.
                                    if(type == "agent" && !chatSession.liveAgentJoined)
                                    {
                                        val timestampConnected = System.currentTimeMillis() / 1000
                                        chatSession.timeLiveAgentConnected  = timestampConnected
                                        val timeToStart = chatSession.timeLiveAgentConnected - chatSession.timeUserInitializedLiveSession
                                        chatStartedAnalytics(timeToStart)
                                        chatSession.liveAgentJoined = true

                                        // Ends the waiting state in the view model once an agent
                                        // is present.
                                        chatViewModel.updateUserWaiting(false)
                                    }
                                    // The join row is written even when the agent had already
                                    // joined.
                                    val groupIndex = itemsProcessed++
                                    defaultscope.launch {
                                        updateMessagesInRealtime(
                                            buildMessage(isFromUser, timestamp, MessageType.RESPONSE_LABEL_ONLY, messageText.toString(), false, 0L),
                                            groupIndex
                                        )
                                    }

                                    val messageModel = ExternalChatUiMessage.buildAgentJoinedMessage(fromObj.getString("nickname"), timestamp)
                                    defaultscope.launch {
                                        liveAgentMessage.emit(messageModel)
                                    }

                                }
                            }
                        }

                        "CustomNotice" -> {
                            ChatLog.d(TAG, "CustomNotice message($index): $messageObj")
                            if (!isFromUser) {
                                val nickname = fromObj.getString("nickname")
                                val text: String = messageObj.optString("text", "")
                                val type = fromObj.optString("type").lowercase()
                                val isExternal: Boolean = type == "external"
                                val isToCloud: Boolean = fromObj.optString("nickname").lowercase() == "tocloud"
                                val ewt: Boolean = text.contains("ewt")
                                val hasPosition: Boolean = text.contains("position")

                                // Stays "1" only when the text is empty, and then no position
                                // branch can run, because the text lacks "position".
                                var trimedText = "1"

                                 if(text.isNotEmpty())
                                 {
                                   // Keeps the text before the first colon and drops its last
                                   // character. For example, "5 : position" gives "5 " and then
                                   // "5". Text without a colon loses its final character.
                                   trimedText = text.substringBefore(":")
                                     trimedText = trimedText.substring(0,trimedText.length - 1)
                                 }

                                // A notice from an external participant nicknamed tocloud starts a
                                // transfer. Input is disabled, transfer progress and waiting are
                                // set, the wait bridge is set, and the view model is reset with
                                // the parsed transfer text.
                                if (isExternal && isToCloud) {
                                    chatSession.textInputEnabled = false
                                    updateAgentTransferProgress(true)

                                    chatViewModel.updateUserWaiting(true)

                                    genCloudMessageManager?.waitBridge?.setWaitBridgedState(true)

                                    chatViewModel.resetCore(genCloudMessageManager?.parseCloudTransferText("CLOUD", text, false), false)
                                    // Returns from the whole method, so later events in the batch
                                    // and the background notification check are skipped.
                                    return

                                } else if (!ewt && hasPosition) {
                                    // A position of 1 or less uses the singular text; a value that
                                    // does not parse uses the plural text.
                                    val singularPosition = try { Integer.parseInt(trimedText) <= 1 }  catch(e: NumberFormatException) { false }

                                    updateQueueMessage(singularPosition, trimedText)
                                    chatSession.agentNames.add(nickname)

                                    val timestamp = messageObj.optLong("utcTime")
                                    val messageModel = ExternalChatUiMessage.buildAgentMessage(text, nickname, timestamp)
                                    defaultscope.launch {
                                        liveAgentMessage.emit(messageModel)
                                    }
                                }
                            }
                        }
                    }

                }

            }

            // A notification is considered only when the batch held an agent message or an agent
            // join.
            if (agentMessageReceived) {
                checkBackgroundMessageState()
            }
        }
    }

    /** Notifies the user with a background message when a live agent is connected */
    private fun checkBackgroundMessageState() {
        // Both the static configuration key and a joined agent are required.
        if (chatConfiguration.staticConfiguration.containsKey(StaticConfiguration.Key.ENABLE_LIVE_LOCAL_NOTIFICATIONS)) {
            if (chatSession.liveAgentJoined) {
                messageHandler.sendAgentMessageNotification()
            }
        }
    }

    fun chatUnavailableAnalytics() {
        lifecycleHandler.sendChatAnalytics(
            ANALYTICS_CHAT_FEATURE_EVENT,
            ANALYTICS_CHAT_CATEGORY,
            ANALYTICS_CHAT_ACTION_STATUS,
            ANALYTICS_CHAT_LABEL_NOT_AVAILABLE,
            0L,
            false,
            mapOf(
                DIMENSION_14 to profileDescription,
                DIMENSION_15 to chatConfig?.apiVersion.toString()))
    }

    fun chatStartedAnalytics() {

        // Starts the total-time clock that agentSessionClosingAnalytics measures against.
        chatTimeStarted = System.currentTimeMillis() / 1000
        lifecycleHandler.chatStarted(chatConfig?.apiVersion.toString())

        lifecycleHandler.sendChatAnalytics(
            ANALYTICS_CHAT_FEATURE_EVENT,
            ANALYTICS_CHAT_CATEGORY,
            ANALYTICS_CHAT_ACTION_STATUS,
            ANALYTICS_CHAT_LABEL_STARTED,
            0L,
            false,
            mapOf(
                DIMENSION_14 to profileDescription,
                DIMENSION_15 to chatConfig?.apiVersion.toString())
        )
    }

    /**
     * Reports the wait until start in seconds; bot events leave out the API version dimension.
     */
    fun chatStartedAnalytics(timeToStart: Long) {
        if (chatSession.isChatBot) {
            lifecycleHandler.sendChatAnalytics(
                ANALYTICS_CHAT_FEATURE_EVENT,
                ANALYTICS_CHAT_CATEGORY,
                ANALYTICS_CHAT_ACTION_STATUS,
                ANALYTICS_CHAT_LABEL_BOT_STARTED,
                timeToStart,
                false,
                mapOf(DIMENSION_14 to profileDescription)
            )
        } else {
            lifecycleHandler.sendChatAnalytics(
                ANALYTICS_CHAT_FEATURE_EVENT,
                ANALYTICS_CHAT_CATEGORY,
                ANALYTICS_CHAT_ACTION_STATUS,
                ANALYTICS_CHAT_LABEL_LIVE_STARTED,
                timeToStart,
                false,
                mapOf(
                    DIMENSION_14 to profileDescription,
                    DIMENSION_15 to chatConfig?.apiVersion.toString())
            )
        }
    }

    fun outsideBusinesHoursAnalytics() {
        lifecycleHandler.sendChatAnalytics(
            ANALYTICS_CHAT_FEATURE_EVENT,
            ANALYTICS_CHAT_CATEGORY,
            ANALYTICS_CHAT_ACTION_STATUS,
            ANALYTICS_CHAT_LABEL_DOWN_BUSINESS_HOURS,
            0L,
            false,
            mapOf(
                DIMENSION_14 to profileDescription,
                DIMENSION_15 to chatConfig?.apiVersion.toString())
        )
    }

    fun errorAnalytics(errorMsgText: String) {
        lifecycleHandler.sendChatAnalytics(
            ANALYTICS_CHAT_FEATURE_EVENT,
            ANALYTICS_CHAT_CATEGORY,
            ANALYTICS_CHAT_ACTION_ERROR,
            errorMsgText,
            0L,
            false,
            mapOf(
                DIMENSION_14 to profileDescription,
                DIMENSION_15 to chatConfig?.apiVersion.toString())
        )
    }

    fun transferredToAgentAnalytics(timeToStart: Long) {
        lifecycleHandler.sendChatAnalytics(
            ANALYTICS_CHAT_FEATURE_EVENT,
            ANALYTICS_CHAT_CATEGORY,
            ANALYTICS_CHAT_ACTION_STATUS,
            ANALYTICS_CHAT_LABEL_LIVE_AGENT_TRANSFER,
            timeToStart,
            false,
            mapOf(
                DIMENSION_14 to profileDescription)
        )
    }


    /**
     * Closes out the current session's analytics and resets the clock, times and counters, so the
     * transferred session is measured from now.
     */
    fun analyticsPriorToTransfer()
    {
        ChatLog.d(TAG, "analyticsPriorToTransfer()")

        agentSessionClosingAnalytics()
        val timestamp = System.currentTimeMillis()/ 1000
        chatTimeStarted = timestamp
        chatSession.apply {
            timeUserInitializedLiveSession = timestamp
            timeLiveAgentConnected = timestamp
            agentRepliedCount = 0
            numberOfUserMessages = 0
            numberOfChatbotMessages = 0

            processedLiveAgentAnalytics = false
        }
    }

    fun agentSessionClosingAnalytics() {
        // handle analytics
        ChatLog.d(TAG, "agentSessionClosingAnalytics()")
        val totalTime: Long
        val timeLiveAgentEnded = System.currentTimeMillis() / 1000
        // The total is 0 if the chat never started the clock.
        totalTime = if (chatTimeStarted != null) (timeLiveAgentEnded - chatTimeStarted!!) else 0

        if (chatSession.liveAgentJoined) {
            // Time since the agent connected: connected at 200 and ended at 500 reports 300
            // seconds.
            val lableTimeToWait = timeLiveAgentEnded - chatSession.timeLiveAgentConnected
            lifecycleHandler.sendChatAnalytics(
                ANALYTICS_CHAT_FEATURE_EVENT,
                ANALYTICS_CHAT_CATEGORY,
                ANALYTICS_CHAT_ACTION_STATUS,
                ANALYTICS_CHAT_LABEL_LIVE_ENDED,
                lableTimeToWait,
                false,
                mapOf(
                    DIMENSION_14 to profileDescription,
                    DIMENSION_15 to chatSession.chatConfig?.apiVersion.toString())
            )
        } else {
            if (chatSession.isChatBot) {
                // Copied to a local so the null check holds for the subtraction.
                val chatTimeStarted = this.chatTimeStarted
                if (chatTimeStarted != null) {
                    lifecycleHandler.sendChatAnalytics(
                        ANALYTICS_CHAT_FEATURE_EVENT,
                        ANALYTICS_CHAT_CATEGORY,
                        ANALYTICS_CHAT_ACTION_STATUS,
                        ANALYTICS_CHAT_LABEL_BOT_ENDED,
                        timeLiveAgentEnded - chatTimeStarted,
                        false,
                        mapOf(DIMENSION_14 to profileDescription)
                    )
                }
            }
            if (!chatSession.isChatBot && !chatSession.liveAgentJoined) {
                val timeToStart = timeLiveAgentEnded - chatSession.timeUserInitializedLiveSession
                // Waiting below 60 seconds counts as a short wait: 45 seconds is under, and 60 or
                // more is over.
                val label: String = if (timeToStart < 60) {
                    ANALYTICS_CHAT_LABEL_QUIT_UNDER_60
                } else {
                    ANALYTICS_CHAT_LABEL_QUIT_OVER_60
                }
                lifecycleHandler.sendChatAnalytics(
                    ANALYTICS_CHAT_FEATURE_EVENT,
                    ANALYTICS_CHAT_CATEGORY,
                    ANALYTICS_CHAT_ACTION_STATUS,
                    label,
                    timeToStart,
                    false,
                    mapOf(
                        DIMENSION_14 to profileDescription,
                        DIMENSION_15 to chatSession.chatConfig?.apiVersion.toString()
                    )
                )
            }
        }

        // The closing event carries the message counts in a Bundle rather than a map.
        val params = Bundle()

            params.putLong("AgentMessageCount", chatSession.agentRepliedCount.toLong())
            params.putLong("UserMessageCount", chatSession.numberOfUserMessages)
            params.putLong("BotMessageCount", chatSession.numberOfChatbotMessages)

        params.putString(DIMENSION_14, profileDescription)
        params.putString(DIMENSION_15, chatSession.chatConfig?.apiVersion)
        lifecycleHandler.sendChatAnalytics(
            ANALYTICS_CHAT_FEATURE_EVENT,
            ANALYTICS_CHAT_CATEGORY,
            ANALYTICS_CHAT_ACTION_STATUS,
            ANALYTICS_CHAT_LABEL_ENDED,
            totalTime,
            false,
            params
        )
    }

    fun surveyStarted() {
        // Starts the survey timer that surveyIgnored and surveySubmitted measure.
        surveyTimeStarted = System.currentTimeMillis() / 1000
        lifecycleHandler.surveyStarted()
        lifecycleHandler.sendChatAnalytics(
            ANALYTICS_CHAT_FEATURE_EVENT,
            ANALYTICS_CHAT_CATEGORY,
            ANALYTICS_CHAT_ACTION_SURVEY,
            ANALYTICS_CHAT_LABEL_STARTED,
            0L,
            false,
            mapOf(
                DIMENSION_14 to profileDescription,
                DIMENSION_15 to chatConfig?.apiVersion.toString())
        )
    }

    fun surveyIgnored() {
        val timeToComplete: Long
        val timestamp = System.currentTimeMillis() / 1000
        // Elapsed seconds since surveyStarted, or 0 if it never ran.
        timeToComplete = if (surveyTimeStarted != null) (timestamp - surveyTimeStarted!!) else 0
        lifecycleHandler.surveyEnded(false, timeToComplete,  profileDescription, "${chatConfig?.apiVersion}")
        lifecycleHandler.sendChatAnalytics(
            ANALYTICS_CHAT_FEATURE_EVENT,
            ANALYTICS_CHAT_CATEGORY,
            ANALYTICS_CHAT_ACTION_SURVEY,
            ANALYTICS_CHAT_LABEL_DISMISSED,
            0L,
            false,
            mapOf(
                DIMENSION_14 to profileDescription,
                DIMENSION_15 to chatConfig?.apiVersion.toString())
        )
    }

    suspend fun surveySubmitted() {
        withContext(Dispatchers.IO) {
            val timeToComplete: Long
            val timestamp = System.currentTimeMillis() / 1000
            timeToComplete = if (surveyTimeStarted != null) (timestamp - surveyTimeStarted!!) else 0
            val messageText = JSONObject().apply {
                put("body", interactionHandler.translate("CHAT_THANK_FOR_FEEDBACK", "Thank you for your answering our survey and helping A.V.A. getting better."))
                // The thank-you row names the first recorded agent when there is one.
                if (!chatSession.agentNames.isNullOrEmpty()) {
                    put("nickname", chatSession.agentNames.elementAt(0))
                }
            }
            messageDao.insert(ADPChatMessage(
                id = null,
                isSender = false,
                isBot = true,
                chatId = chatSession.chatId,
                type = MessageType.ACTIVITY,
                timestamp = Date(),
                body = messageText.toString()
            ))
            lifecycleHandler.surveyEnded(true, timeToComplete,  profileDescription, "${chatConfig?.apiVersion}")

            lifecycleHandler.sendChatAnalytics(
                ANALYTICS_CHAT_FEATURE_EVENT,
                ANALYTICS_CHAT_CATEGORY,
                ANALYTICS_CHAT_ACTION_SURVEY,
                ANALYTICS_CHAT_LABEL_COMPLETED,
                0L,
                false,
                mapOf(
                    DIMENSION_14 to profileDescription,
                    DIMENSION_15 to chatConfig?.apiVersion.toString())
            )
        }
    }

    fun sendChatEndedMessageAction(surveySubmitted: Boolean) {
        // The chat-ended model is emitted before the row is written, from its own coroutine.
        val messageModel = ExternalChatUiMessage.buildChatEndedMessage()
        defaultscope.launch {
            liveAgentMessage.emit(messageModel)
        }
        // Chat end is reported to the lifecycle handler only when this is not a cloud-to-engage
        // handover.
        if (!isCloudToEngage) {
            lifecycleHandler.chatEnded(surveySubmitted)
        }
        val chatEndedText = interactionHandler.translate("CHAT_ENDED_WARNING", "Chat ended. This window will close in 3 seconds.")
        val messageText = JSONObject().apply {
            put("body", chatEndedText)
            if (!chatSession.agentNames.isNullOrEmpty()) {
                put("nickname", chatSession.agentNames.elementAt(0))
            }
        }
        // Inserted on the calling thread; this function is not suspend.
        messageDao.insert(ADPChatMessage(
            null, false, true, chatSession.chatId, MessageType.RESPONSE_LABEL_ONLY, Date(), messageText.toString()
        ))
    }

    private fun enableWebMessaging() {
        genCloudMessageManager?.enableWebMessaging()
    }

    fun performGenCloudReset(isCloudToEngage: Boolean) {
        // Refreshes the subject list from the loaded config before the manager is replaced.
        chatSession.subjectList = chatSession.chatConfig?.getSubjectList()
        if (isCloudToEngage) {
            // Web messaging is turned off on the old manager before it is dropped.
            genCloudMessageManager?.disableWebMessaging()
        }
        genCloudMessageManager = null
        val manager = GenCloudMessageManager(this@ChatRepository)
        genCloudMessageManager = manager
        // The new manager starts in the waiting state, and the flag set next makes
        // useGenCloudSpecs false for a cloud-to-engage handover.
        manager.waitBridge?.setWaitBridgedState(true)
        this.isCloudToEngage = isCloudToEngage
        setGenCloudEnabledState()
    }

    val chatConfig:ChatConfig? get() = chatSession.chatConfig

    val subjectList: List<ChatConfig>? get() = chatSession.chatConfig?.getSubjectList()


    fun shouldShowSurvey(): Boolean
    {
        ChatLog.d(TAG, "Survey  shouldShowSurvey() ")

        if (chatSession.shouldShowSurvey) {
            // The threshold comes from static configuration, "0" by default; a non-numeric value
            // makes toInt throw.
            val numberOfMessagesNeeded = chatConfiguration.staticConfiguration.getConfigurationForKey(StaticConfiguration.Key.SURVEY_FREQUENCY_COUNT,"0")?:"0"

            val minimum: Int = numberOfMessagesNeeded.toInt()

            // Bots need enough counted messages and at least one bot survey question. For example,
            // a threshold of 3 and 2 messages give false.
            if (chatSession.isChatBot) {
                // bot
                if (chatSession.numberOfMessages < minimum) {
                    return false
                }
                val chatbotSurvey = chatConfig?.chatbotSurvey
                if (chatbotSurvey != null) {
                    val questions = chatbotSurvey.questions
                    if (!questions.isNullOrEmpty()) {
                        return true
                    }
                }
            } else {
                // live agent
                val livechatSurvey = chatConfig?.livechatSurvey
                // Live chats apply the same threshold, and a positive answer also reports the
                // survey start to the lifecycle handler.
                if (livechatSurvey != null ) {
                    val questions = livechatSurvey.questions
                    if (questions != null) {
                        if (chatSession.numberOfMessages < minimum) {
                            return false
                        }
                        if (questions.isNotEmpty()) {
                            lifecycleHandler.surveyStarted()
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun updateAgentTransferProgress(transferStarted: Boolean) {
        ChatLog.d(TAG, "updateAgentTransferProgress $transferStarted")
        chatSession.apply {
            transferInProgress = transferStarted
        }
        // Starting a transfer also resets the analytics counters through analyticsPriorToTransfer.
        if(transferStarted)
            analyticsPriorToTransfer()
    }

    suspend fun updateMessagesInRealtime(message: Pair<ADPChatMessage,Long>,indexCount:Int):Int {

       // The index groups rows from one batch; delay 0 from the callers means the TYPING rows are
       // cleared on insert.
       message.first.msgGroupIndex = indexCount
        val msg = message.first
        val delay = message.second
            addMessage(msg,delay)

        return indexCount + 1
    }
     fun updateQueueMessage(isSingular:Boolean,textNum:String)
    {
        val message:String?
        if(isSingular)
        {
            // Static configuration text wins over the translation; the position is put into the
            // {{position}} placeholder whatever its case.
            message = chatConfiguration.staticConfiguration.getConfigurationForKey(StaticConfiguration.Key.WAITING_ROOM_QUEUE_SINGULAR_TEXT,
                interactionHandler.translate("CHAT_QUEUEMESSAGE_SINGULAR", "You are currently number {{position}} in queue."))
                ?.replace("{{position}}", textNum, ignoreCase = true)
        }
        else
        {
            message = chatConfiguration.staticConfiguration.getConfigurationForKey(StaticConfiguration.Key.WAITING_ROOM_QUEUE_POSITION_TEXT,
                interactionHandler.translate("CHAT_QUEUEMESSAGE", "You are currently number {{position}} in queue."))
                ?.replace("{{position}}", textNum, ignoreCase = true)
        }

        ChatLog.d(TAG, "updateQueueMessage availability  = ${chatSession.availability}")
        chatSession.availability?.let {
            // The text is stored only when availability exists, but the view model is told to
            // update in every case.
            it.queueMessage = message
        }
        chatViewModel.updateQueueMessage(true)

    }

     internal fun processAvailability(availability: Availability?): Availability? {

        ChatLog.d(TAG, "processAvailability() availability  = $availability")

        availability?.let {
            // The singular waiting text is always used here. Its placeholder is then filled with
            // the queue position, or 0 without queue statistics, so position 4 gives "…number 4 in
            // queue.".
            it.queueMessage = chatConfiguration.staticConfiguration.getConfigurationForKey(StaticConfiguration.Key.WAITING_ROOM_QUEUE_SINGULAR_TEXT,
                interactionHandler.translate("CHAT_QUEUEMESSAGE_SINGULAR", "You are currently number {{position}} in queue."))
        }
        availability?.let {
            it.queueMessage = it.queueMessage?.replace("{{position}}", "${chatSession.queueStats?.position ?: 0}")
        }
        // Stores the object on the session before the wait and transfer texts are filled in on the
        // same instance.
        chatSession.availability = availability
        chatSession.availability?.let {
            it.whileYouWaitMessage = chatConfiguration.staticConfiguration.getConfigurationForKey(StaticConfiguration.Key.WAITING_ROOM_WHILE_YOU_WAIT,
                interactionHandler.translate("CHAT_WHILE_YOU_WAIT", "While You Wait..."))
        }
        chatSession.availability?.let {
            it.transferMessage = chatConfiguration.staticConfiguration.getConfigurationForKey(StaticConfiguration.Key.WAITING_ROOM_TITLE_TEXT,
                interactionHandler.translate("CHAT_TRANSFER_TO_AGENT", "You are being transferred to a live agent."))
        }

        ChatLog.d(TAG, "processAvailability() chatSession.availability  = ${chatSession.availability}")

        // lifecycleHandler hears false for a null availability.
        lifecycleHandler.didCheckLiveAgentAvailability(availability?.open ?: false)

        return availability
    }


    suspend fun chatBotEventMessages(clickEvent:ClickEvent):Boolean
    {
        val botMEssageResult = withContext(Dispatchers.IO)
        {
            val CHATBOT_MESSAGES_URL = chatSession.chatAPIBaseUrl + "ChatBotMessages/"

            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/json"
            headers["Authorization"] = "Bearer " + chatSession.token

            val sessionData = JSONObject()

            // A copy made by round-tripping the text, so the puts and removal below leave the
            // session context as it was.
            val chatBotContext = JSONObject(chatSession.chatBotContext.toString())
            chatBotContext.put("initialPageID", chatConfiguration.initialPageID)
            chatBotContext.put("sessionData", sessionData)
            chatBotContext.put("userTimeZone", TimeZone.getDefault().id)

            val appsettings = JSONObject()
            appsettings.put("Lang-Locale", chatConfiguration.langLocale)

            getAppInfoJSON(appsettings)

            chatBotContext.put("appSettings",appsettings)
            // "system" is dropped from the copy only.
            chatBotContext.remove("system") //removing system from call
            val postString = "{\"configuration\": " + chatSession.chatBotConfiguration + ","+
                    "\"context\": " + chatBotContext +","+
                    "\"output\": " + chatSession.chatBotOutput +","+
                    "\"input\": " + clickEvent + " }"


            val result = interactionHandler.handleRequest(CHATBOT_MESSAGES_URL, headers, ADPChat.HTTPMethod.POST, postString)
            // Only the HTTP outcome counts; the reply body is logged and not turned into messages.
            when (result) {
                is ADPChat.NetworkRequestResult.Success -> {
                    ChatLog.d(TAG, "chatBotEventMessages Success() result = ${result.resultString}")
                    return@withContext true
                }
                is ADPChat.NetworkRequestResult.Error -> {
                    ChatLog.e(TAG, "chatBotEventMessages Error() response = ${result.message}")
                    return@withContext false
                }
            }
        }
        return botMEssageResult
    }

    private fun generateGreetingMessage()
    {
        // Runs only once per session, because numberOfMessages is raised below.
        if(chatSession.numberOfMessages < 1)
       {
            val messageText = JSONObject()

            val agentNickname = interactionHandler.getChatAppInfo().displayName

            // A greeting is used only when GREETINGS_NO_NAME_TEXT or GREETINGS_NAME_TEXT is configured. The display name
            // then picks the no-name text or the GREETINGS_NAME_TEXT variant.
            if (chatConfiguration.staticConfiguration.containsKey(StaticConfiguration.Key.GREETINGS_NO_NAME_TEXT) ||
               (chatConfiguration.staticConfiguration.containsKey(StaticConfiguration.Key.GREETINGS_NAME_TEXT))
               )
               {
                // With no display name the no-name text is used; otherwise {{firstName}} in the
                // name text is replaced by the display name.
                if (agentNickname.isNullOrEmpty())
                {
                    val greetingNoName = chatConfiguration.staticConfiguration.getConfigurationForKey(
                        StaticConfiguration.Key.GREETINGS_NO_NAME_TEXT,
                        interactionHandler.translate("CHAT_GREETINGS_NO_NAME", "Hi!")).toString()
                    messageText.put("greetingText", greetingNoName)
                }
                else
                {
                    val greetingName = chatConfiguration.staticConfiguration.getConfigurationForKey(
                        StaticConfiguration.Key.GREETINGS_NAME_TEXT,
                        interactionHandler.translate("CHAT_GREETINGS", "Hi {{firstName}}!")).toString().replace("{{firstName}}", agentNickname.toString())
                    messageText.put("greetingText", greetingName)
                }
            } else {
                // Without either greeting key the greeting text is empty.
                messageText.put("greetingText", "")
            }
            messageText.put("show_intro_text", true)
            // Without AVA_GREETING_TEXT the introduction comes from GREETINGS_INTRODUCTION or its
            // translation. A present but blank value hides the intro text.
            if (!chatConfiguration.staticConfiguration.containsKey(StaticConfiguration.Key.AVA_GREETING_TEXT)) {
                val greeting = chatConfiguration.staticConfiguration.getConfigurationForKey(
                    StaticConfiguration.Key.GREETINGS_INTRODUCTION,
                    interactionHandler.translate("CHAT_INTRODUCTIONS", "I'm A.V.A.,\nyour ADP Virtual Assistant.")).toString()
                messageText.put("introText", greeting)
            } else {
                val greeting = chatConfiguration.staticConfiguration.getConfigurationForKey(StaticConfiguration.Key.AVA_GREETING_TEXT)
                if (greeting != null && !greeting.isBlank()) {
                    messageText.put("introText", greeting)
                } else {
                    messageText.put("show_intro_text", false)
                }
            }

            val greetingMessage = ADPChatMessage(
                id = null,
                isSender = false,
                isBot = true,
                chatId = chatSession.chatId,
                type = MessageType.GREETING,
                timestamp = Date(),
                body = messageText.toString()
            )
            // Delay -1 makes addMessage insert without clearing TYPING rows and without counting.
            defaultscope.launch {
                addMessage(greetingMessage, -1L)
            }

            // The typing row is written on the calling thread while the greeting insert runs in a
            // coroutine, so their order in the table is not fixed.
            messageDao.insert(
                ADPChatMessage(
                    null, false, true, chatSession.chatId, MessageType.TYPING, Date(), ""
                )
            )
            chatSession.numberOfMessages += 1
        }
    }

    suspend fun addMessage(message: ADPChatMessage,delay: Long = 0) {
        // -1 means a plain insert. Zero or any other negative value clears TYPING rows, inserts
        // and counts bot messages at once. A positive value waits that many milliseconds first.
        if (delay <= 0) {
            if(delay == -1L)
            {
                messageDao.insert(message)
            }
            else {
                messageDao.deleteAllMessagesOfType(MessageType.TYPING.value)
                messageDao.insert(message)
                if (chatSession.isChatBot) {
                    chatSession.numberOfMessages++
                }
            }
        }
        else {

            // Cancellation during the wait is logged and reported, and the message is not
            // inserted.
            try {
                delay(delay)
                messageDao.deleteAllMessagesOfType(MessageType.TYPING.value)
                messageDao.insert(message)
                if (chatSession.isChatBot) {
                    chatSession.numberOfMessages++
                }
            } catch (c: CancellationException) {
                errorAnalytics("Error addMessage() CancellationException")
                ChatLog.e(TAG," Coroutine Error addMessage ${c.message}")
            }

        }
    }

    fun updateSessionWithLiveChatInfo(liveChatInfo: Map<Any, Any?>) {
        // attachData is spliced in as raw JSON text, and a missing entry produces the text null.
        chatSession.chatBotContext = JSONObject("{\"attachData\": " + liveChatInfo["attachData"] + "}")
        // The configuration entry must be a String holding a JSON object, or the cast or the parse
        // throws.
        chatSession.chatBotContextConfiguration = JSONObject(liveChatInfo["configuration"] as String)
        val configuration = gson.fromJson(liveChatInfo["configuration"] as String, Configuration::class.java)
        val profile = configuration.profile
        // The label is applied only when a profile is present as well.
        if (profile != null) {
            chatConfiguration.chatProfile = profile
            val label = configuration.label
            if (label != null) {
                chatConfiguration.chatLabel = label
            }
        }
        transferToLiveAgent()
    }


    fun setChatUpdatedConfigContext(configLaunched:Boolean):Boolean {

        var launched = configLaunched
        ChatLog.d(CONTEXT_TAG, "setChatUpdatedConfigContext configLaunched = $configLaunched")

        // Determine config change
        if ((chatConfig?.getSubjectList() != null && chatConfig?.getSubjectList()?.isNotEmpty() == true && getTransferToAgentBool(chatSession.chatBotContext)) || chatSession.transferToAgent) {
            ChatLog.d(CONTEXT_TAG, "setChatUpdatedConfigContext chatBotContextConfiguration = ${chatSession.chatBotContextConfiguration}")

            // find the first matching subject/chatName config:
            try{
               for (chatConfigSub in chatSession.chatConfig?.getSubjectList() ?: java.util.ArrayList()) {

                    // Picks the first subject containing the context subject. A missing subject
                    // becomes "", which every subject contains.
                    if (chatConfigSub.subject?.contains(chatSession.chatBotContextConfiguration?.optString("subject") ?: "") == true) {
                        ChatLog.d(CONTEXT_TAG, "setChatUpdatedConfigContext FOUND chatConfigSub = $chatConfigSub")
                        chatSession.updatedSubjectChatConfig = chatConfigSub
                        if (null != chatSession.chatContextConfig) {
                            // When the loaded config's chat name does not contain the subject's
                            // chat name, profile and label come from the context config; a missing
                            // key throws and is caught below.
                            if (chatSession.chatConfig?.chatName?.contains(chatConfigSub.chatName ?: "") == false) {
                                chatConfiguration.chatProfile = chatSession.chatContextConfig?.getString("profile") ?: chatConfiguration.chatProfile
                                chatConfiguration.chatLabel = chatSession.chatContextConfig?.getString("label") ?: chatConfiguration.chatLabel
                            }
                            ChatLog.d(CONTEXT_TAG, "setChatUpdatedConfigContext  chatConfiguration. chatProfile / chatLabel = ${chatConfiguration.chatProfile} / ${chatConfiguration.chatLabel}")
                            // Reports a launch only when a context config exists for the matched
                            // subject.
                            launched = true
                        }
                        break
                    }
                }
            }catch (e:Exception)
            {
                ChatLog.e(TAG, "Exception getChatConfig = $e")
            }

        }

        return launched
    }



    // The calls the view model makes. The first configuration pass runs before the view model is
    // linked, so those go straight to the repository's own requests.
    suspend fun startChatBotSession(): Boolean = startChatBotService()

    /**
     * Each of these passes straight to the repository method it names, with the same result.
     */
    suspend fun getIsAvailability(subject: ChatConfig): Boolean = checkAvailability(subject)

    /**
     * Uses the loaded chat config as the subject, and gives false when there is none.
     */
    suspend fun processSelectedQueue(): Boolean = chatSession.chatConfig?.let { startLiveAgentService(it) } ?: false

    suspend fun fetchChatAppInfo() = getChannels()

    /**
     * The topic subject is read only once the view model is linked.
     */
    fun fetchSubjectList() = getChatConfig(null, if (::chatViewModel.isInitialized) chatViewModel.topicSubject else null)

    fun fetchAvailability() = getToken()

    fun refreshGenesysChat() = refresh()

    /**
     * Both this and the next call hand the linked view model to a coroutine object, so linking
     * must already have happened.
     */
    suspend fun fetchImageData(imageUrl: String, resultCallback: (InputStream?) -> Unit) = coroutineScope { with(FetchImageDataCoroutine(resultCallback, chatViewModel, imageUrl)) { invoke() } }

    suspend fun completeEditSelectionList(message: ADPChatMessage) = coroutineScope { with(CompleteEditSelectionListCoroutine(message, chatViewModel)) { invoke() } }

    /**
     * Routes an external UI message into the linked view model.
     */
    fun sendExternalUserMessage(message: ExternalChatUiMessage) = chatViewModel.handleExternalMessage(message)

    /**
     * Runs in the view model's own scope, so the work is tied to that view model's lifecycle.
     */
    suspend fun sendUserMessage(message: String?, option: String?, adpChatMessage: ADPChatMessage?) =
        chatViewModel.sendUserMessageAsync(chatViewModel.viewModelScope, message, adpChatMessage, option)
}
