/*
 * A ViewModel that runs a chat screen. At construction it loads app info, the subject list and
 * availability in parallel. It then starts a chatbot session or picks a live-agent queue, either
 * automatically or from the user's subject choice. LiveData and StateFlow fields carry loading,
 * subject-selected, waiting, ended, fatal-error and picker state to the UI. User actions such as
 * messages, surveys, links and click events go to ChatRepository in viewModelScope coroutines.
 * After a session starts, a polling loop sends chatbot keep-alives or refreshes a live chat, and
 * resetCore runs the whole startup path again.
 */
package com.welnolor.mobilechat.viewmodels

import java.io.InputStream
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.analytics.ClickEvent
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.models.ADPChatSession
import com.welnolor.mobilechat.models.Availability
import com.welnolor.mobilechat.models.ChatConfig
import com.welnolor.mobilechat.models.MessageType
import com.welnolor.mobilechat.repository.ChatRepository
import com.welnolor.mobilechat.repository.GenCloudMessageManager
import com.welnolor.mobilechat.ui.ExternalChatUiMessage
import com.welnolor.mobilechat.utils.ChatLog
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.Locale

/**
 * Every network and storage call goes through chatRepository, and the session, configuration and
 * handler getters read through to it on each access, so they return the repository's state at that
 * moment rather than a stored copy.
 */
class ChatViewModel(internal val chatRepository: ChatRepository) : ViewModel() {
    /**
     * Set true only after a chatbot or live session has started, and reset to false at the start
     * of initializeChatService. It gates refresh, keepAlive and shouldShowSurvey.
     */
    private var chatInitialized = false
    /**
     * Makes endChat report the end of the chat only on its first call; initializeChatService
     * clears it for the next session.
     */
    internal var chatEndedCalled = false
    /**
     * Emits false while a session is initializing or has just started, and true on the first
     * endChat call.
     */
    private var _chatEnded = MutableLiveData<Boolean>()
    val chatEnded: LiveData<Boolean>
        get() = _chatEnded

    /**
     * While true, shouldShowSurvey is false, so endChat reports the survey as not offered.
     */
    internal var surveyCompleted = false

    val chatConfig: ChatConfig?
        get() = chatSession.chatConfig

    /**
     * False sends the UI to subject selection; true means a queue or the chatbot has been chosen.
     */
    private var _subjectSelected = MutableLiveData<Boolean>()
    val subjectSelected: LiveData<Boolean>
        get() = _subjectSelected

    private var _fatalErrorEncountered = MutableLiveData<Boolean>()
    val fatalErrorEncountered: LiveData<Boolean>
        get() = _fatalErrorEncountered

    /**
     * Which of these two is handed to the UI is decided in getUserTransferIsWaiting at the moment
     * it is called.
     */
    private var _userIsWaiting = MutableLiveData<Boolean>()
    private var _userTransferIsWaiting = MutableLiveData<Boolean>()
    private var _chatBotLoading = MutableLiveData<Boolean>()
    val chatBotLoading: LiveData<Boolean>
        get() = _chatBotLoading

    /**
     * Re-enabled when a picker is answered or cancelled, and restored from the session in
     * sendEmptyUserMessage.
     */
    internal val _textInputEnabled = MutableLiveData<Boolean>()

    val availability: Availability?
        get() = chatSession.availability

    internal var inlineMessage : ADPChatMessage? = null

    internal var useMarkdown : Boolean = true

    /**
     * Flips to true once per started session; the guards on it keep later start paths from
     * emitting the session-started state again.
     */
    internal var shouldEnableInput = false

    internal var messageText = MutableLiveData<String>()

    /**
     * Holds the options of the picker being shown; setting it to null closes the picker.
     */
    internal var pickerOptions = MutableStateFlow<JSONArray?>(null)

    /**
     * The message that produced the current picker; it is sent as context with the selection and
     * then deleted.
     */
    private var pickerMessage : ADPChatMessage? = null

    private var _isUserThumbsDown = MutableLiveData<JSONObject>()

    internal var processedStateList = mutableListOf<Long>()
    /**
     * Messages keyed by Long that removeMessageForNoInteraction clears, deletes or completes.
     */
    internal var unProcessedMessageList = mutableMapOf<Long, ADPChatMessage>()


    internal fun get_shouldUpdateList(): MutableLiveData<Boolean> {
        return _shouldUpdateList
    }
    /**
     * Replaces the LiveData object itself, so observers attached to the old instance receive no
     * further values, while shouldUpdateList returns the new one on its next read.
     */
    internal fun set_shouldUpdateList(data: MutableLiveData<Boolean>) {
        _shouldUpdateList = data
    }
    private var _shouldUpdateList = MutableLiveData<Boolean>()

    val interactionHandler: ADPChat.ChatInteractionHandler
        get() = chatRepository.interactionHandler

    /**
     * Each access builds a new flow whose upstream work runs on Dispatchers.IO.
     */
    val allMessages
        get() = chatRepository.getAllMessage().flowOn(Dispatchers.IO)

    val chatSession: ADPChatSession
        get() = chatRepository.chatSession

    val updateQueueMessage: LiveData<Boolean>
        get() = _updateQueueMessage

    private var _updateQueueMessage = MutableLiveData<Boolean>()

    internal fun get_isUserThumbsDown(): MutableLiveData<JSONObject>  = _isUserThumbsDown

    internal var forceCloseCalled: Boolean = false

    /**
     * Both are epoch seconds and serve to compute durations for analytics, for example a window
     * opened at 500 and an agent transfer at 530 reports 30.
     */
    private var timeWindowOpened: Long = 0
    private var timeBotInitialized: Long = 0

    /** The polling interval of this chat, so that a new chat polls first after 1 s. */
    internal var refreshInterval: Long = 1000L

    companion object {
        private val TAG = "ChatViewModel"
        private val doubleQuoteNotSupported = true
    }

    /**
     * Startup runs in viewModelScope, so it stops if the ViewModel is cleared before the loads
     * finish.
     */
    init {
        viewModelScope.launch {
            initCore()
        }
    }

    //when the chat is outside of office hours call these methods
    private fun chatOutsideOfficeHours() {
        chatRepository.outsideBusinesHoursAnalytics()
        endChat()
        _fatalErrorEncountered.value = true
    }

    //part of startup/reset core
    //the chatbot service has to be available to continue loading the page.
    //if there is a connection issue then the chatbot will not load
    private suspend fun continueChatBotService() {
        // Launches its own coroutine and returns at once, so the caller does not wait for the bot
        // session to start. Either outcome ends with _subjectSelected true and _userIsWaiting
        // false.
        viewModelScope.launch {
            val isAvailable: Boolean =
                withContext(Dispatchers.IO) { chatRepository.startChatBotSession() }

            if (isAvailable) {
                kickOffDemoRunnable()
                chatInitialized = true
                chatRepository.chatStartedAnalytics()
                // The second call reports the seconds spent starting the bot: initialized at 1700
                // and started at 1712 gives 12.
                chatRepository.chatStartedAnalytics(System.currentTimeMillis() / 1000 - timeBotInitialized)
                _chatBotLoading.value = false
                // Only the first successful start emits _chatEnded false and enables input.
                if (!shouldEnableInput) {
                    shouldEnableInput = true
                    _chatEnded.value = false
                }
            } else {
                // A failed bot start ends the chat and shows the fatal error state instead of
                // leaving the loader running.
                endChat()
                _fatalErrorEncountered.value = true
                _chatBotLoading.value = false
            }
            _subjectSelected.value = true
            _userIsWaiting.value = false
        }
    }

    //part of startup/reset core
    //the live agent service has to be available to continue loading the page.
    //if there is a connection issue then the live chat will not load
    private fun continueLiveAgentService(subject: ChatConfig) {
        ChatLog.i("ChatViewModel", "cloud_Engage continueLiveAgentService() " + subject)

        // setGenCloudEnabledState is called only while useGenCloudSpecs is false.
        if (!chatRepository.useGenCloudSpecs) {
            chatRepository.setGenCloudEnabledState()
        }

        viewModelScope.launch {
            val isAvailable: Boolean =
                withContext(Dispatchers.IO) {
                    //determine if a queue is available
                    chatSession.chatConfig = subject
                    if (chatRepository.getIsAvailability(subject)) {
                        ChatLog.i(
                            "ChatViewModel",
                            "cloud_Engage continueLiveAgentServiceIsAvailable() " + subject
                        )
                        true
                    } else {
                        ChatLog.i(
                            "ChatViewModel",
                            "cloud_Engage continueLiveAgentServiceIsAvailable() not available: " + subject
                        )
                        false
                    }
                }

            if (isAvailable) {
                ChatLog.i("ChatViewModel", "cloud_Engage continueLiveAgentService() isAvailable")
                val sessionStarted: Boolean =
                    withContext(Dispatchers.IO) {
                        ChatLog.i("ChatViewModel", "cloud_Engage continueLiveAgentServiceSessionStarted() called" + subject)
                        //if the prerequisite information is found restore the session
                        if (chatSession.chatConfig != null) {
                            //start the live chat session
                            val chatSessionSubject = chatRepository.chatSession.chatConfig
                            // The config is replaced only when its subject name differs from the
                            // one already on the session.
                            if (!subject.subject.equals(chatSessionSubject?.subject)) {
                                chatSession.chatConfig = subject
                            }
                            // processSelectedQueue runs on the IO context before the session
                            // counts as started.
                            chatRepository.processSelectedQueue()
                            true
                        } else {
                            //else there is a connection issue and the live chat will not resume
                            false
                        }
                    }

                ChatLog.i("ChatViewModel", "cloud_Engage continueLiveAgentService() sessionStarted: $sessionStarted")

                // The live-session start time and the waiting state are set whether or not the
                // session started, so the waiting view shows before the outcome is handled.
                chatSession.timeUserInitializedLiveSession = System.currentTimeMillis() / 1000
                _userIsWaiting.value = true
                if (sessionStarted) {
                    kickOffDemoRunnable()
                    chatInitialized = true
                    ChatLog.i("ChatViewModel", "cloud_Engage continueLiveAgentService() chatSession.transferToAgent = " + chatSession.transferToAgent)
                    // A plain queue start records chat-started analytics, while a transfer records
                    // the seconds since the window opened, for example 530 minus 500 gives 30.
                    if (!chatSession.transferToAgent) {
                        chatRepository.chatStartedAnalytics()
                    } else {
                        if (!shouldEnableInput) {
                            shouldEnableInput = true
                            // Assigning the same value still notifies observers, because LiveData
                            // dispatches on every setValue, so the waiting view redraws with input
                            // enabled.
                            _userIsWaiting.value = _userIsWaiting.value
                        }
                        chatRepository.transferredToAgentAnalytics(System.currentTimeMillis() / 1000 - timeWindowOpened)
                    }
                } else {
                    // The queue was available but no session config was found, so this path is
                    // reported as outside business hours and ends the chat.
                    chatRepository.outsideBusinesHoursAnalytics()
                    endChat()
                    _fatalErrorEncountered.value = true
                }

            } else {
                // An unavailable queue does not end the chat; the user stays in the waiting state.
                chatRepository.chatUnavailableAnalytics()
                _userIsWaiting.value = true
            }
        }
    }

    //kick off the initial refresh of the chat
    private fun kickOffDemoRunnable() {
        viewModelScope.launch {
            refreshPeriodicAsync()
        }
    }

    /**
     * Loops on Dispatchers.IO. The first wait uses the current refreshInterval (1000 ms at first),
     * then each branch sets the interval for the next round: a chatbot waits 1 s, keeps alive,
     * then repeats every 10 s, and a live non-GenCloud chat refreshes every 30 s. Because
     * refreshInterval is a shared field, a change to it affects every running loop.
     */
    private fun refreshPeriodicAsync(): Deferred<Unit> = viewModelScope.async(Dispatchers.IO) {
        while (isActive) {
            if (!chatSession.chatEnded) {
                delay(refreshInterval)
                if (isChatBot) {
                    //user is chatting with a fellow chatbot
                    refreshInterval = 10000L
                    keepAlive()
                } else {
                    //user has started live agent chat
                    if (!chatSession.useGenCloudSpecs) {
                        refreshInterval = 30000L
                        refresh()
                    } else {
                        // cancel() marks this job cancelled, so isActive is false at the next
                        // check and the loop ends; GenCloud live chats are not polled here.
                        cancel()
                    }
                }
            } else {
                // An ended session stops the loop the same way.
                cancel()
            }
        }
    }

    //part of the startup/reset core process
    //initialize the chat service with a profile and label
    private suspend fun initCore() {
        // timeWindowOpened is taken after the three startup loads, and the repository is linked
        // only after the session has been set up.
        initializeChatService()
        timeWindowOpened = System.currentTimeMillis() / 1000

        chatRepository.linkChatViewModel(this)
    }

    //part of the startup/reset core process
    //initialize the chat service with a profile and label
    internal suspend fun initializeChatService(
        profileOverride: String? = null,
        labelOverride: String? = null
    ) {
        timeBotInitialized = System.currentTimeMillis() / 1000
        chatInitialized = false
        _chatEnded.value = chatInitialized

        chatEndedCalled = false
        _fatalErrorEncountered.value = false
        _chatBotLoading.value = true

        //apply the profile first and label name second
        if (profileOverride != null) {
            chatRepository.chatConfiguration.chatProfile = profileOverride
        }

        if (labelOverride != null) {
            chatRepository.chatConfiguration.chatLabel = labelOverride
        }

        // withContext waits for all three loads; the result tells whether all of them succeeded
        val success = withContext(Dispatchers.IO) {
            try {
                coroutineScope {
                    launch { chatRepository.fetchChatAppInfo() }
                    launch { chatRepository.fetchSubjectList() }
                    launch { chatRepository.fetchAvailability() }
                }
                true
            } catch (e: Exception) {
                // Cancellation is rethrown so that clearing the ViewModel is not treated as a
                // failed load. Any other exception from one launch cancels its siblings inside
                // coroutineScope and yields false.
                if (e is CancellationException) throw e
                false
            }
        }

        // A failure does not return early: processConfigSubject below still runs.
        if(!success) {
            endChat()
            _fatalErrorEncountered.value = true
            _chatBotLoading.value = false
        }

        chatRepository.setChatUpdatedConfigContext(false)
        processConfigSubject()
    }

    fun callLifecycleHandlerMessageReceived() {
        chatRepository.lifecycleHandler.messageReceived()
    }

    //SubjectList is the list of available queues provided by the genesys service
    val subjectList: MutableList<ChatConfig>
        get() = chatSession.chatConfig?.getSubjectList()?.toMutableList() ?: mutableListOf()

    //part of the startup/reset core process
    //processing the subject is associated with requesting the service not a chatbot
    suspend fun processConfigSubject() {
        if(chatSession.isChatBot) { //chatbot not live chat
            continueChatBotService()
        }else{
            _chatBotLoading.value = false
            if(chatSession.updatedSubjectChatConfig != null && chatSession.updatedSubjectChatConfig?.chatName != null && chatSession.chatConfig?.ChatBotServiceName == null) {
                if(topicSubject != null) {
                    if (!subjectConfigSearch()) { //if not in the loop traversing the config subjects
                        _subjectSelected.value = false
                    }
                }else {
                    _subjectSelected.value = false
                }
            }else {
                if(subjectList.size == 1) {
                    _subjectSelected.value = true
                    continueLiveAgentService(subjectList[0])
                } else if( subjectList.size > 1 ) {
                    var subjectFound = false
                    val updateSubjectName = chatSession.updatedSubjectChatConfig?.subject
                    // The loop does not stop at the first match: every entry whose subject matches
                    // starts a live-agent service.
                    for(chatConfig in subjectList) {
                        if(updateSubjectName.equals(chatConfig.subject)) {
                            _subjectSelected.value = true
                            continueLiveAgentService(chatConfig)
                            subjectFound = true
                        }
                    }

                    if(!subjectFound) {
                        if(!subjectConfigSearch()) { //if not in the loop traversing the config subjects
                            _subjectSelected.value = false
                        }
                    }
                } else {
                    _subjectSelected.value = false
                }
            }
        }
    }

    //the topic subject is used when a user selects a specific queue
    internal var topicSubject : String? = null

    // this is a get function that is used when switching queues
    private fun subjectConfigSearch() : Boolean {
        val subjectConfigs = subjectList
        var subjectFound = false
        if(topicSubject != null) {
            if(subjectConfigs.size == 1) {
                //automatically name the queue the chat belongs to
                _subjectSelected.value = true
                continueLiveAgentService(subjectConfigs.get(0))
                subjectFound = true
            }else {
                for(subjectConfig in subjectConfigs) {
                    if(topicSubject == subjectConfig.subject) {
                        _subjectSelected.value = true
                        chatSession.chatConfig = subjectConfig
                        continueLiveAgentService(subjectConfig)
                        subjectFound = true
                    }
                }
            }
        }
        return subjectFound
    }

    fun isDurationMet(): Boolean {
        return chatRepository.isDurationMet
    }

    /**
     * processedLiveAgentAnalytics limits the start and transfer analytics to once per session,
     * since the flag is set true at the end of every open case. A closed availability ends the
     * chat as outside office hours.
     */
    fun liveAgentChatAvailable(availability: Availability) {
        if (availability.open) {
            ChatLog.i("ChatViewModel", "cloud_Engage continueLiveAgentService() isAvailable")
            if (!chatSession.processedLiveAgentAnalytics) {
                chatSession.timeUserInitializedLiveSession = System.currentTimeMillis() / 1000
                chatRepository.chatStartedAnalytics()
                chatRepository.chatStartedAnalytics(System.currentTimeMillis() / 1000 - timeBotInitialized)
            }
            chatInitialized = true
            ChatLog.i("ChatViewModel", "cloud_Engage continueLiveAgentService() chatSession.transferToAgent = " + chatSession.transferToAgent)
            if (!shouldEnableInput) {
                shouldEnableInput = true
                // Posts the current waiting value again, so observers are notified, and a null
                // value becomes false.
                updateUserWaiting(_userIsWaiting.value == true)
            }
            if (!chatSession.processedLiveAgentAnalytics) {
                chatRepository.transferredToAgentAnalytics(System.currentTimeMillis() / 1000 - timeWindowOpened)
            }
            chatSession.processedLiveAgentAnalytics = true
        } else {
            chatOutsideOfficeHours()
        }
    }


    //if a user resets the connection retrieve the core state
    fun resetCore(topic : String?, isCloudToEngage: Boolean) {
        // Stores the topic before initCore runs, because processConfigSubject reads topicSubject
        // to pick the queue, and resets GenCloud state before loading again.
        viewModelScope.launch {
            topicSubject = topic
            ChatLog.i("ChatViewModel", "cloud_Engage resetCore() ")
            outputConfigState("resetCore start")

            chatRepository.performGenCloudReset(isCloudToEngage)

            //content gets stored in the entity and view model
            initCore()
            outputConfigState("resetCore End")


            ChatLog.i("ChatViewModel", "cloud_Engage resetCore() END")
        }
    }

    ////////////////////////regular maintenance tasks/

    @Synchronized
    private fun refresh() {
        viewModelScope.launch {

            if (chatInitialized) {
                // The remote refresh needs both a started session and a Genesys chat id.
                if (chatSession.genesysChatId != null) {
                    withContext(Dispatchers.IO) {
                        chatRepository.refreshGenesysChat()
                    }
                }
            }

            // Once an agent has joined, input stays enabled and the waiting state ends.
            if(chatSession.liveAgentJoined) {
                if (!shouldEnableInput) {
                    shouldEnableInput = true
                }
                _userIsWaiting.value = false
            }

            if (chatSession.chatEnded) {
                endChat()
            }
            // While the user is still waiting, the queue message value is posted again so the UI
            // redraws it.
            if (_userIsWaiting.value == true) {
                _updateQueueMessage.value = _updateQueueMessage.value
            }
        }
    }

    /**
     * Closes the picker and re-enables input before sending, then deletes the message that
     * produced the picker once the selection has been passed on with it as context.
     */
    fun pickerOptionSelected(label: String, option: String) {
        pickerOptions.value = null
        _textInputEnabled.value = true
        sendUserMessage(label, option, pickerMessage)
        pickerMessage?.let{
            viewModelScope.launch {
                chatRepository.deleteMessage(it)
            }
        }
    }

    /**
     * Closes the picker without sending anything and forgets the source message.
     */
    fun pickerSelectorCanceled() {
        pickerOptions.value = null
        _textInputEnabled.value = true
        pickerMessage = null
    }

    /**
     * Sends a keep-alive only after a session has started; the loop in refreshPeriodicAsync calls
     * this for chatbot chats.
     */
    private fun keepAlive() {
        if (chatInitialized) {
            val session = chatRepository.chatSession
            val keepAliveObserver = { session.chatEnded }
            viewModelScope.launch {
                chatRepository.chatbotKeepAlive(false)
            }
        }
    }

    /**
     * Stores the options and their source message together; null options close the picker.
     */
    fun updatePickerOptions(
        options: JSONArray?,
        pickerMessage: ADPChatMessage? = null
    ) {
        ChatLog.d(TAG, "updatePickerOptions()")
        this.pickerOptions.value = options
        this.pickerMessage = pickerMessage
    }

    /**
     * The repository delivers the stream, or null, through resultCallback.
     */
    fun fetchImageData(imageUrl: String, resultCallback: (InputStream?) -> Unit) {
        viewModelScope.launch {
            chatRepository.fetchImageData(imageUrl, resultCallback)
        }
    }
    val isChatBot: Boolean
        get() = chatSession.isChatBot

    fun chatEndingShouldClose(surveySumbitted: Boolean) {
        viewModelScope.launch {
            chatRepository.chatClosing(surveySumbitted)
        }
    }

    fun chatEndingDontClose() {
        TODO(
            "Determine why this method is no longer being called yet it makes references that are still in use" +
                    "chatRepository.chatEnded() and unProcessedMessageList"
        )
    }

    /**
     * When remove is false this does nothing.
     */
    fun complete(message: ADPChatMessage, remove: Boolean) {
        if (remove) {
            deleteMessageHelper(message)
        }
    }

    /**
     * The first call emits _chatEnded true and reports whether a survey is offered, which needs
     * shouldShowSurvey and the minimum duration at that moment. Later calls only set
     * chatSession.chatEnded.
     */
    fun endChat() {
        viewModelScope.launch {
            if (chatEndedCalled) {
                if (chatEndedCalled) {
                    chatSession.chatEnded = true
                }
            } else {
                _chatEnded.value = true
                chatEndedCalled = true

                if (shouldShowSurvey && isDurationMet()) {
                    chatRepository.chatEndUpdate("SURVEY_OFFERED")
                } else {
                    chatRepository.chatEndUpdate("SURVEY_NOT_OFFERED", "Fewer than 6 messages exchanged")
                }
            }
        }
    }

    fun fetchDisplayName(): String {
        return chatRepository.interactionHandler.getChatAppInfo().displayName
    }

    fun isLiveAgentJoined(): Boolean {
        return chatSession.liveAgentJoined
    }

    fun isOrchNotificationSession(): Boolean? {
        return chatSession.orchNotificationSession
    }

    fun completeEditSelectionList(message: ADPChatMessage) {
        viewModelScope.launch {
            chatRepository.completeEditSelectionList(message)
        }
    }

    fun deleteMessageHelper(message: ADPChatMessage) {
        viewModelScope.launch {
            chatRepository.deleteMessage(message)
        }
    }

    fun sendMessageHelper(message: String, option: String, adpChatMessage: ADPChatMessage?) {
        sendUserMessage(message, option, adpChatMessage)

    }

    fun sendUserMessage(message: ExternalChatUiMessage) {
        viewModelScope.launch {
            chatRepository.sendExternalUserMessage(message)
        }
    }

    fun sendUserMessage(
        message: String?,
        option: String?,
        adpChatMessage: ADPChatMessage?
    ) {
        viewModelScope.launch {
            chatRepository.sendUserMessage(message, option, adpChatMessage)
        }
     }

    /**
     * Built once at construction and null when the repository has no genCloudMessageManager at
     * that time.
     */
    val sendMessageTextListener: GenCloudMessageManager.SendMessageTextWatcher? =

        chatRepository?.genCloudMessageManager?.let {
            GenCloudMessageManager.SendMessageTextWatcher(it)
        }

    /**
     * True only when no survey is completed, a session has started and the repository allows a
     * survey.
     */
    val shouldShowSurvey: Boolean
        get() = (!surveyCompleted && chatInitialized && chatRepository.shouldShowSurvey())

    /**
     * Taken from the repository once, at construction.
     */
    private val gson: Gson = chatRepository.gson

    fun translate(key: String, default: String): String {
        return chatRepository.interactionHandler.translate(key, default)
    }

    fun translate(key: String, @StringRes defaultStringId: Int): String {
        return chatRepository.interactionHandler.translate(key, defaultStringId)
    }

    val configuration
        get() = chatRepository.chatConfiguration

    val closingChatConfig: ChatConfig?
        get() = chatSession.closingChatConfig

    /**
     * A subject picked by the user starts the same live-agent path as the automatic choice.
     */
    fun subjectButtonClicked(subject: ChatConfig) {
        _subjectSelected.value = true
        continueLiveAgentService(subject)
    }

    fun surveyStarted() {
        chatRepository.surveyStarted()
    }

    fun surveySubmitted() {
        viewModelScope.launch {
            chatRepository.surveySubmitted()
        }
    }

    fun submitSurvey(answers: List<String>, comments : String) {
        viewModelScope.launch {
            chatRepository.submitSurvey(answers, comments)
        }
    }

    fun surveyIgnored() {
        chatRepository.surveyIgnored()
    }

    fun updateMessage(message: ADPChatMessage) {
        viewModelScope.launch {
            chatRepository.updateMessage(message)
        }
    }

    /**
     * Builds an outgoing BASIC message with the current chat id and time and stores it through
     * insertMessage rather than sendUserMessage. The session message count rises only after the
     * insert finishes.
     */
    fun updateUserMessageOnly(messageText: String) {
        viewModelScope.launch {
            val message = ADPChatMessage(null, true, false, chatSession.chatId, MessageType.BASIC_OUTGOING, Date(), messageText)
            chatRepository.insertMessage(message)
            chatSession.numberOfMessages = chatSession.numberOfMessages + 1
        }
    }

    /**
     * Replaces the LiveData object, so earlier observers stay on the old instance.
     */
    fun setMessageText(messageText: MutableLiveData<String>) {
        this.messageText = messageText
    }

    val shouldUpdateList: LiveData<Boolean>
        get() = _shouldUpdateList

    fun getUseMarkdown(): Boolean {
        return useMarkdown
    }

    fun setUseMarkdown(useMarkdown: Boolean) {
        this.useMarkdown = useMarkdown
    }

    fun getShouldEnableInput(): Boolean {
        return shouldEnableInput
    }

    fun setShouldEnableInput(shouldEnableInput: Boolean) {
        this.shouldEnableInput = shouldEnableInput
    }

    fun get_updateQueueMessage(): MutableLiveData<Boolean> {
        return _updateQueueMessage
    }

    fun getChatInitialized(): Boolean {
        return chatInitialized
    }

    fun setChatInitialized(chatInitialized: Boolean) {
        this.chatInitialized = chatInitialized
    }

    fun getChatEndedCalled(): Boolean {
        return chatEndedCalled
    }

    fun setChatEndedCalled(chatEndedCalled: Boolean) {
        this.chatEndedCalled = chatEndedCalled
    }

    /**
     * Reads the link fields with optString. refType comes from ref_type, or from ref_mime_type
     * when ref_type is absent, and target defaults to internal for deep links and external
     * otherwise. For example, a deep_link with a store_id and no target opens the companion app. A
     * deep link with an external target and no store_id, an external PDF and an sso link without a
     * client id all do nothing.
     */
    fun handleLink(link: JSONObject) {
        ChatLog.d(TAG, "handleLink() link = $link")
        val url = link.optString("ref")
        val title = link.optString("title")
        val refType = if (link.has("ref_type")) link.optString("ref_type") else link.optString("ref_mime_type")
        val target = if (link.has("target")) link.optString("target") else if (refType.lowercase(Locale.ROOT) == "deep_link") "internal" else "external"
        when (refType.lowercase(Locale.ROOT)) {
            "deep_link" -> {
                if (link.has("store_id") && target == "internal") { //open companion app
                    val storeId = link.optString("store_id")
                    chatRepository.interactionHandler.openCompanionApp(storeId, url)
                } else if (target == "internal") chatRepository.interactionHandler.openInternalDeeplink(url) else if (link.has("store_id")) {
                    val storeId = link.optString("store_id")
                    chatRepository.interactionHandler.openCompanionApp(storeId, url)
                }
            }

            "application/pdf" -> {
                if (target.lowercase(Locale.ROOT) == "internal") {
                    chatRepository.interactionHandler.openInternalLink(url, "application/pdf", title)
                }
            }
            "sso" -> {
                if (link.has("sso_client_id")) {
                    val clientId = link.optString("sso_client_id")
                    chatRepository.interactionHandler.openExternalLink(url, true, clientId)
                }
            }
            else -> if (target.lowercase(Locale.ROOT) == "internal") {
                chatRepository.interactionHandler.openInternalLink(url, "", title)
            } else {
                chatRepository.interactionHandler.openExternalLink(url, false, "")
            }
        }
    }

    /**
     * Marks which thumb was pressed inside transferStateJson and then saves the message; any other
     * button id saves it unchanged.
     */
    @Throws(JSONException::class)
    fun storeFeedbackTransferState(
        buttonId: Int,
        message: ADPChatMessage
    ) {
        val messageExtras = ADPChatMessage.MessageExtras(message)
        if(buttonId == R.id.inline_up_button) {
            messageExtras.updateJsonWithStringValue("transferStateJson", "thumbsUp", "pressed")
        }else if (buttonId == R.id.inline_down_button) {
            messageExtras.updateJsonWithStringValue("transferStateJson", "thumbsDown", "pressed")
        }
        updateMessage(message)
    }

    /**
     * Returns the transfer LiveData only when _userIsWaiting is exactly false, and _userIsWaiting
     * itself when it is true or null. Observers keep the object they received even after the value
     * changes.
     */
    fun getUserTransferIsWaiting(): LiveData<Boolean> {
        if(_userIsWaiting.value == false) {
            return _userTransferIsWaiting
        } else {
            return _userIsWaiting
        }
    }

    fun updateTransferWaiting(enable: Boolean) {
        // Launching on viewModelScope sets the value on the main dispatcher, where
        // LiveData.setValue has to run, so callers on any thread can use these setters.
        viewModelScope.launch {
            _userTransferIsWaiting.value = enable
        }
    }

    fun getUserIsWaiting(): LiveData<Boolean> {
        return _userIsWaiting
    }

    fun updateUserWaiting(userWaiting: Boolean) {
        viewModelScope.launch {
            _userIsWaiting.value = userWaiting
        }
    }

    fun updateQueueMessage(enable: Boolean) {
        viewModelScope.launch {
            _updateQueueMessage.value = enable
        }
    }

    fun getLiveAgentMessages() = chatRepository.liveAgentMessage

    fun isUserThumbsDown(): LiveData<JSONObject> {
        return _isUserThumbsDown
    }

    fun getInlineMessage(): ADPChatMessage?{
        return inlineMessage
    }

    fun setInlineMessage(inlineMessage : ADPChatMessage?) {
        this.inlineMessage = inlineMessage
    }

    /**
     * viewModelScope is cancelled when the ViewModel is cleared, so a separate Main.immediate
     * scope does the teardown. A live chat that started and has not ended disconnects the Genesys
     * session and proxy client on IO before it is marked ended; every other case is only marked
     * ended.
     */
    override fun onCleared() {
        ChatLog.d(TAG, "onCleared() called.")

        CoroutineScope(Dispatchers.Main.immediate).launch {
            val chatEnded = chatSession.chatEnded

            //a live chat that is still open gets disconnected
            if (!isChatBot && chatInitialized && !chatEnded) {
                withContext(Dispatchers.IO) {
                    chatRepository.genCloudMessageManager!!.disconnectGenesysSession()
                    chatRepository.genCloudMessageManager!!.disconnectGenesysProxyClient()
                    chatRepository.chatSession.chatEnded = true
                }
            } else {
                chatSession.chatEnded = true
            }
        }

        super.onCleared()
    }

    fun getGson(): Gson {
        return gson!!
    }

    fun getForceCloseCalled(): Boolean {
        return forceCloseCalled
    }

    fun setForceCloseCalled(forceCloseCalled: Boolean) {
        this.forceCloseCalled = forceCloseCalled
    }

    fun getMessageText(): MutableLiveData<String> {
        return messageText
    }

    fun getPickerOptions(): MutableStateFlow<JSONArray?> {
        return pickerOptions
    }

    fun setPickerOptions(pickerOptions: MutableStateFlow<JSONArray?>) {
        this.pickerOptions = pickerOptions
    }

    /**
     * On IO, sends the closed-by-user message first and then closes and cleans up; both steps are
     * skipped when there is no message manager.
     */
    fun sendChatTerminatedByUser() {
        viewModelScope.launch(Dispatchers.IO) {
            chatRepository.genCloudMessageManager?.sendClosedByUserMessage()

            chatRepository.genCloudMessageManager?.closeAndCleanUp("User")

        }
    }

    fun getTextInputEnabled(): LiveData<Boolean> {
        return _textInputEnabled
    }

    fun getUnProcessedMessageList(): MutableMap<Long, ADPChatMessage> {
        return unProcessedMessageList
    }

    fun getProcessedStateList(): MutableList<Long> {
        return processedStateList
    }

    fun getSurveyCompleted(): Boolean {
        return surveyCompleted
    }

    fun setSurveyCompleted(surveyCompleted: Boolean) {
        this.surveyCompleted = surveyCompleted
    }

    /**
     * The try covers only building the event; the send runs later in its own coroutine, and its
     * result is only logged.
     */
    fun sendClickEventMessage(clickTYPE: ClickEvent.TYPE, sourceJSONObject : JSONObject, eventType: String?) {
        ChatLog.d(TAG, "sendClickEventMessage() sourceJSONObject = $sourceJSONObject")

        try {
            val clickEvent = ClickEvent(clickTYPE)

            if(eventType != null) {
                clickEvent.setType(eventType)
            }
            clickEvent.setSource(sourceJSONObject)

            viewModelScope.launch {
                val success = chatRepository.chatBotEventMessages(clickEvent)
                ChatLog.d(TAG, "sendClickEventMessage() success = $success")
            }
        } catch (exception: Exception) {
            ChatLog.e(TAG, "sendClickEventMessage() clickEvent Error ${exception.message}")
        }
    }

    /**
     * Clears the extras of each unprocessed message, then deletes button selections and completes
     * selection lists; other message types only lose their extras.
     */
    public suspend fun removeMessageForNoInteraction() {
        for(message in unProcessedMessageList.entries) {
            updateInlineContent(null, message.value)
            if(message.value.type == MessageType.BUTTON_SELECT) {
                chatRepository.deleteMessage(message.value)
            } else if(message.value.type == MessageType.SELECTION_LIST || message.value.type == MessageType.SELECTION_BOX_LIST) {
                completeEditSelectionList(message.value)
            }
        }
    }

    /**
     * orchNotificationSession has three states: null does nothing, true sends an empty chatbot
     * message, and false resets it to null and restores text input from the session.
     */
    fun sendEmptyUserMessage() {
        if(chatSession.orchNotificationSession != null) {
            if(chatSession.orchNotificationSession!!) {
                    viewModelScope.launch {
                        chatRepository.chatBotMessages("", null)
                    }
            } else {
                chatSession.orchNotificationSession = null
                _textInputEnabled.value = chatSession.textInputEnabled
            }
        }
    }

    /**
     * When a response is given, it receives the chat message's extras if they contain
     * transferStateJson and is cleared otherwise. The chat message's own extras are cleared last,
     * after the copy, so the response still gets the original values.
     */
    internal fun updateInlineContent(
        responseMessage: ADPChatMessage?,
        chatMessage: ADPChatMessage,
    ) {
        val messageExtras = ADPChatMessage.MessageExtras(chatMessage)
        responseMessage?.let {
            var rUpdateExtras = ADPChatMessage.MessageExtras(responseMessage)

            //The response chat bot message will have transfer state set.
            if(messageExtras.containsValues("transferStateJson")) {
                rUpdateExtras.setMessageExtras(messageExtras.baseJsonObject.toString())
            } else  {
                rUpdateExtras.clearExtras()
            }
        }
        messageExtras.clearExtras()

        return
    }

    fun outputConfigState(codePlace : String) {
    }

}
