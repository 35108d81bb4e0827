package com.welnolor.mobilechat.repository

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.models.ADPChatSession
import com.welnolor.mobilechat.models.InitSession
import com.welnolor.mobilechat.models.WebMessageSession
import com.welnolor.mobilechat.utils.ChatLog
import com.google.gson.Gson
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GenCloudMessageManager {

    private lateinit var agentMemberName: String
    private lateinit var chatSession: ADPChatSession
    private lateinit var chatConfiguration: ADPChat.Configuration
    private lateinit var interactionHandler: ADPChat.ChatInteractionHandler
    private var webMessaging: WebMessaging? = null
    private var sendMessageTextWatcher: SendMessageTextWatcher? = null
    private lateinit var gsonNonNull: Gson
    private var targetQueueName = ""

    inner class WebMessaging {

        private val echoPingingMilliseconds : Long = 30000

        private val TAG = "WebMessaging"

        /**
         * Each WebMessaging instance gets its own random token, so a new instance means a new
         * token.
         */
        private val CLIENT_TOKEN = UUID.randomUUID().toString()
        private var messageId = ""
        /**
         * This is read when the instance is built, so chatSession must already be assigned; an
         * unset lateinit throws at construction.
         */
        private val CLIENT_SESSION_ID = chatSession.CLIENT_TOKEN

        private var webMessageSession : WebMessageSession? = null
        private var sessionJob: Job? = null
        private var pingJob: Job? = null
        private var sessionDelayMilliseconds : Long = 3000

        private var cancelSessionPolling = false
        private var echoPollingStarted = false
        private var shouldCancelEcho = false
        private var agentJoined = false
        private var sessionPollingStarted = false
        private var isSessionInitialized = false
        private var isSessionStarted = false



        private fun echoPingAsync() = CoroutineScope(Dispatchers.IO).async {
            echoPing(this@WebMessaging, this@GenCloudMessageManager)
        }

        private suspend fun getSessionInfoAsync() = CoroutineScope(Dispatchers.IO).async {
            getSessionInfo(
                this@GenCloudMessageManager,
                this@WebMessaging
            )
        }

        private suspend fun initializeSession(webMessageSession: WebMessageSession?) {
            val init_session_path = (
                    "pure-cloud/v2/webchat/guest/conversations/"
                            + webMessageSession?.conversationId
                            + "/members/"
                            + webMessageSession?.sessionId
                            + "/init-session"
                    )

            // The doubled slashes are collapsed before the base URL is prepended, so the "://" in
            // the scheme is left alone.
            val replace = init_session_path.replace("//", "/")
            val urlString = "${chatSession.chatAPIBaseUrl}$replace"
            ChatLog.d(TAG, "initializeSession() url = $urlString")

            val genCloudHeaderMap = getGenCloudHeaders(HashMap(), chatSession.chatConfig?.genesysCloudSiteName)

            val initSessionBody = InitSession().apply {
                profile = chatConfiguration.chatProfile
                label = chatConfiguration.chatLabel
                adpChatSessionId = webMessageSession?.sessionId
                language = chatConfiguration.langLocale
                subject = chatSession.chatBotContextConfiguration?.getString("subject")
                widgetName = chatSession.chatConfig?.chatName
                id = webMessageSession?.conversationId
                workspaceId = getLastWorkspaceId()
                conversationId = chatSession.chatbotConversationId
                chatBotTargetQueue = getChatBotTargetQueue()
            }.also {
                // The conversation id is stored on the session before the POST, so it is set even
                // when init-session fails.
                chatSession.genesysWebMessagingConversationId = webMessageSession?.conversationId
            }

            // A topic name takes precedence over the subject from the bot context configuration.
            if (chatSession.topicName != null){
                initSessionBody.subject = chatSession.topicName
            }

            val bodyJson = gsonNonNull.toJson(initSessionBody)
            ChatLog.d( TAG, "initializeSession() body = $bodyJson" )

            when ( val result = interactionHandler.handleRequest(urlString, genCloudHeaderMap, ADPChat.HTTPMethod.POST, bodyJson)){
                is ADPChat.NetworkRequestResult.Success -> {
                    ChatLog.d(TAG, "Success() result = ${result.resultString}")
                    isSessionInitialized = true

                    // Queue stats, pinging and heartbeat start only after a successful
                    // init-session. If targetQueueName is still empty, this URL ends in a slash
                    // after the chat name.
                    agentQueueStats(
                        chatSession.chatAPIBaseUrl +
                                "pure-cloud/v2/agent-queuestats/" +
                                "${chatConfiguration.chatProfile}/" +
                                "${chatSession.chatName}/" +
                                targetQueueName
                    )
                    pingPolling()
                    heartbeatPolling(
                        chatSession.chatAPIBaseUrl +
                                "pure-cloud/v2/webchat/guest/conversations/" +
                                "${webMessageSession?.conversationId}/" +
                                "members/" + webMessageSession?.sessionId +
                                "/heartbeat"
                    )
                }
                is ADPChat.NetworkRequestResult.Error -> {
                    ChatLog.e( TAG, "Error() response = ${result.message}")
                    isSessionInitialized = false
                }
            }
        }

        fun getWebMessageSession() = webMessageSession


        private suspend fun joinAgent(agentName: String?): Boolean {
            var result = false
            // Only the first call does the join work and returns true; later calls return false
            // and change nothing.
            if (!agentJoined) {
                ChatLog.d( TAG, "agentJoined() " )
                result = true
                agentJoined = true
                if (chatSession.chatConfig != null) {
                    getChatRepository().chatViewModel.updateUserWaiting(false)
                }
                // The flag and the cancel together stop session polling once an agent is present.
                cancelSessionPolling = true
                sessionJob?.cancel()
                // A null name becomes the text "null" here.
                agentMemberName = agentName.toString()
                getWaitBridge().setAgentHasConnected()


                generateParticipantJoinedAdpChatMessage("", "Agent")
                // Typing events are sent only after this call marks the user as connected.
                sendMessageTextWatcher?.forceUserAction(true)

                makeAdditionalAPICalls( agentMemberName, "agent-join" )
            }
            return result
        }

    }


    // Nested class for the TextWatcher
    class SendMessageTextWatcher(
        val genCloudMessageManager: GenCloudMessageManager
    ) : TextWatcher, View.OnFocusChangeListener {
        var userConnectedToAgent = false
        var textChangeStarted = false
        var userTypingPing = false
        var sendTypingStateJob: Job? = null

        /**
         * Building a watcher registers it on the manager, replacing any earlier one.
         */
        init {
            genCloudMessageManager.sendMessageTextWatcher = this
        }

        /**
         * Passing false also stops the typing loop and clears the typing flags, so a later connect
         * starts fresh.
         */
        fun forceUserAction( actionConnected: Boolean){
            userConnectedToAgent = actionConnected
            if (!userConnectedToAgent) {
                userTypingPing = false
                sendTypingStateJob?.cancel()
                textChangeStarted = false
            }
        }

        override fun onFocusChange( v: View?, hasFocus: Boolean ) {
            if (userConnectedToAgent) {


                ChatLog.i("GenCloudMessageManager", "SendMessageTextWatcher onFocusChange hasFocus: $hasFocus" )
                val editText = v as? Editable
                val isEmptyText = editText?.isEmpty() == true
                // Losing focus stops the typing loop. textChangeStarted is cleared only if the
                // field is also empty, so typing that resumes with text still present does not
                // relaunch the loop from onTextChanged.
                if (!hasFocus) {
                    userTypingPing = false
                    sendTypingStateJob?.cancel()
                    if (textChangeStarted && isEmptyText) {
                        textChangeStarted = false
                    }
                } else if (isEmptyText) {
                    userTypingPing = false
                    sendTypingStateJob?.cancel()
                    textChangeStarted = false
                } else {
                    userTypingPing = true
                    textChangeStarted = true
                    startTypingStateJob()
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (userConnectedToAgent) {
                userTypingPing = true
                // The loop is launched only on the first change after a reset; later keystrokes
                // just keep userTypingPing true.
                if (!textChangeStarted) {
                    ChatLog.i("GenCloudMessageManager", "SendMessageTextWatcher onTextChanged !textChangeStarted :$s" )
                    startTypingStateJob()
                    textChangeStarted = true
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
            if (userConnectedToAgent) {
                // Clearing the field ends the typing loop and resets the state, so the next
                // keystroke starts a new one.
                if (s?.isEmpty() == true && textChangeStarted) {
                    textChangeStarted = false
                    userTypingPing = false
                    sendTypingStateJob?.cancel()
                }
            }
        }

        fun startTypingStateJob() {
            // A new loop is launched only when none exists or the last one was cancelled, which
            // keeps one typing loop at a time.
            if (sendTypingStateJob==null || sendTypingStateJob?.isCancelled==true) {
                sendTypingStateJob = CoroutineScope(Dispatchers.IO).launch {
                    // The flag is re-read every 3000 ms, so clearing it ends the loop after the
                    // current delay at most.
                    while (userTypingPing) {
                        // Without web messaging, an empty string is passed with 2 as the second
                        // argument.
                        val userTypingJsonString = if (genCloudMessageManager.isWebMessagingEnabled()) {
                            genCloudMessageManager.webMessaging?.createMessageJson("createUserTyping", null) ?: ""
                        } else ""
                        val userTyping = if (genCloudMessageManager.isWebMessagingEnabled()) {
                            genCloudMessageManager.sendUseResponseSocketMessage ( userTypingJsonString )
                        } else {
                            genCloudMessageManager.sendGenCloudUserMessage( userTypingJsonString, 2)
                        }
                        ChatLog.i( "GenCloudMessageManager",  "sendTypingState Success userTyping: $userTyping" )
                        delay(3000)
                    }
                }
            }
        }


    }

    inner class WaitBridge {
        /**
         * The state values are ordered, and isInWaitingState depends on that: -1, 1 and 2 are all
         * below STATE_AGENT_JOINED.
         */
        val STATE_START = 1
        val STATE_START_PRIOR_TO_AGENT = 2
        val STATE_AGENT_JOINED = 3
        val STATE_AGENT_LEFT = 4
        val STATE_END = 5

        /**
         * -1 means no state has been set yet. Volatile makes writes from one thread visible to
         * reads on others.
         */
        @Volatile var currentState = -1
        fun isDisconnected(): Boolean {
            return currentState == STATE_END || currentState == STATE_AGENT_LEFT
        }

        fun isInOriginalState(): Boolean {
            return currentState < 0
        }

        fun isInWaitingState(): Boolean {
            return currentState < STATE_AGENT_JOINED
        }

        fun isWaitingToConnect(): Boolean {
            return currentState == STATE_START || currentState == STATE_START_PRIOR_TO_AGENT
        }

        // Only checks the current state; it does not change it.
        fun setAgentHasConnected(): Boolean {
            return currentState == STATE_AGENT_JOINED
        }

        fun setAgentHasLeft() {
            currentState = STATE_AGENT_LEFT
        }

        /**
         * true sets STATE_START and false sets STATE_END, so this call either begins or ends the
         * wait.
         */
        fun setWaitBridgedState(isStartUp: Boolean) {
            currentState = if (isStartUp) {
                STATE_START
            } else {
                STATE_END
            }
        }

        fun setWaitingToConnect() {
            currentState = STATE_START_PRIOR_TO_AGENT
        }

        override fun toString(): String {
            return "WaitBridge() $currentState"
        }
    }



    companion object {
        /**
         * Companion fields are shared by every GenCloudMessageManager instance.
         */
        private var maxAttempts = 10
        private var maxAttemptsAtThrowingException = 5
        private const val TAG = "GenCloudMessageManager"
        private var uuid: UUID? = null
        private var attemptToConnectCount = 0
        private var isRestoreChat = false
        @Volatile
        private var waitBridge: WaitBridge? = null
        private var dpaChatRepository: ChatRepository? = null
    }

}
