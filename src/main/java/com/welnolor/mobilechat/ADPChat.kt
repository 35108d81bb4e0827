package com.welnolor.mobilechat

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.welnolor.mobilechat.bridge.ChatAppInfo
import com.welnolor.mobilechat.bridge.StaticConfiguration
import com.welnolor.mobilechat.di.ChatModule
import com.welnolor.mobilechat.di.DaggerChatComponent
import com.welnolor.mobilechat.repository.GenCloudMessageManager
import com.welnolor.mobilechat.ui.ADPChatFragment
import com.welnolor.mobilechat.ui.ExternalChatUi
import com.welnolor.mobilechat.ui.ExternalChatUiMessage
import com.welnolor.mobilechat.ui.HeadlessChatFragment
import com.welnolor.mobilechat.utils.ChatLog
import java.io.InputStream
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import org.json.JSONObject

/**
 * The constructor is private, so instances come only through the companion object, which hands
 * ::ADPChat to SingletonHolder with an Activity argument.
 */
class ADPChat private constructor(val context: Activity) {
    /**
     * These four lateinit fields are assigned only by initialize; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var requestHandler: ChatInteractionHandler
    lateinit var lifecycleHandler: ChatLifecycleHandler
    lateinit var chatConfiguration: Configuration
    lateinit var messageHandler: BackgroundMessageHandler
    private var chatFragment: Fragment? = null
    /**
     * Set true by initialize and false by deinitialize; the lateinit handlers and configuration
     * stay assigned after deinitialize.
     */
    var isInitialize = false
        private set


    /**
     * Suspends for about one second, so callers should run it from a coroutine that can outlive
     * the chat screen.
     */
    suspend fun deinitialize(){
        ChatLog.d("ADPChatFragment","before sendChatTerminatedByUser")
        (chatFragment as? ADPChatFragment)?.sendChatTerminatedByUser()
        ChatLog.d("ADPChatFragment","before delay")
        // The pause runs after the termination call and before the fragment reference and flag are
        // cleared, so isInitialize stays true for that second.
        delay(1000)
        ChatLog.d("ADPChatFragment","after delay")
        chatFragment = null
        isInitialize = false
    }

    /**
     *
     * @param requestHandler [ADPChat.ChatInteractionHandler]
     * @param chatConfiguration [ADPChat.Configuration]
     * @param lifecycleHandler [ADPChat.ChatLifecycleHandler]
     * @param messageHandler [ADPChat.BackgroundMessageHandler]
     *
     * Stores the host handlers and configuration and marks chat as initialized
     *
     */
    fun initialize(
        requestHandler: ChatInteractionHandler,
        lifecycleHandler: ChatLifecycleHandler,
        chatConfiguration: Configuration,
        messageHandler: BackgroundMessageHandler
    ) {
        // Calling initialize again simply overwrites the previous handlers and configuration.
        this.chatConfiguration = chatConfiguration
        this.requestHandler = requestHandler
        this.lifecycleHandler = lifecycleHandler
        this.messageHandler = messageHandler
        isInitialize = true
    }

    /**
     *
     * @param externalUi [ExternalChatUi]
     *
     * External Library UI can be register and listen chat messages using this method
     *
     */
    fun registerExternalUi(externalUi: ExternalChatUi) {
        (chatFragment as? HeadlessChatFragment)?.registerExternalUi(externalUi)
    }

    /**
     * Returns true when no HeadlessChatFragment is current, including when startChat was never
     * called or the ADPChatFragment variant is active.
     */
    fun shouldCloseChat(forceClose : Boolean) = (chatFragment as? HeadlessChatFragment)?.requestCloseChat(forceClose) ?: true

    /**
     * @return [Fragment]
     *
     * Returns fragment to host in respective Activity Layout
     *
     */
    fun startChat(adpChat: ADPChat, activity: Activity): Fragment {
        // Reads chatConfiguration, so initialize must run first; a null liveChatInfo picks
        // ADPChatFragment, while any non-null map, even an empty one, picks the headless variant.
        val chat = if (chatConfiguration.liveChatInfo == null) ADPChatFragment.newInstance() else HeadlessChatFragment()
        // A new Dagger component is built on every call, and the fragment is injected before it is
        // returned to the host.
        DaggerChatComponent.builder().chatModule(ChatModule(adpChat,activity)).build().inject(chat)
        // Replaces any earlier fragment, so registerExternalUi, shouldCloseChat and deinitialize
        // act only on the most recently started chat.
        chatFragment = chat
        return chat
    }

    /**
     * [ADPChat.Configuration.Configuration]
     *
     * @param baseURL - String
     * @param chatProfile - String
     * @param chatLabel - String
     * @param firstName - String
     * @param lastName - String
     * @param userInfo - JsonObject
     * @param token - String
     * @param initialPageID - String
     * @param langLocale - String
     * @param staticConfiguration - [StaticConfiguration]
     * @param liveChatInfo - Map
     */

    data class Configuration(
        val baseURL: String,
        var chatProfile: String,
        var chatLabel: String,
        val firstName: String,
        val lastName: String,
        val userInfo: JSONObject = JSONObject(),
        var token: String?,
        val initialPageID: String,
        val langLocale: String,
        var staticConfiguration: StaticConfiguration = StaticConfiguration(),
        var liveChatInfo: Map<Any, Any>? = null
    ) : Serializable

    enum class LogLevel { D, I, W, E }
    enum class HTTPMethod { GET, POST, DELETE, PUT }
    sealed class NetworkRequestResult() {
        data class Success(
            val resultInputStream: InputStream?,
            val code:Int
        ) : NetworkRequestResult() {
            /**
             * The stream is read once, on first access, and closed by use; a null stream yields an
             * empty string, and later direct reads of resultInputStream find it already consumed.
             */
            val resultString  by lazy {
                resultInputStream?.let { it.bufferedReader().use { it.readText() } } ?: ""
            }
        }
        data class Error(
            val cause: Throwable,
            val code: Int
        ) : NetworkRequestResult(){
            /**
             * Wraps a plain message in a Throwable so callers without an exception can still build
             * an Error.
             */
            constructor(errMsg: String, code: Int): this(Throwable(errMsg),code)

            /**
             * Falls back to a fixed text when the cause carries no message.
             */
            val message: String
                get() = cause.message ?: "Unknown Error!"
        }
    }

    /**
     * close and isClosed only forward to the host-supplied callbacks; this class keeps no
     * connection state of its own.
     */
    class WebSocketConnection(var incoming: Channel<Any>, var outgoing: Channel<Any>, val closeCallback: (code: Int, reason: String?) -> Unit, val isClosedCallback: () -> Boolean) {
        /**
         * 1000 is the WebSocket normal-closure code, used when the caller gives none.
         */
        fun close(code: Int = 1000, reason: String? = null) =
            closeCallback(code, reason)

        fun isClosed() = isClosedCallback()


        /**
         * Suspends while the outgoing channel cannot accept the element; failures such as a closed
         * channel are caught and logged, and false tells the caller that the send failed.
         */
        suspend fun send(data: String): Boolean {
            try {
                outgoing.send(data)
                ChatLog.d("WebSocketConnection", "MESSAGE SENT")
                return true
            }catch(e: java.lang.Exception) {
                ChatLog.d("WebSocketConnection" , "Error send()  $e")
                return false
            }
        }
        /**
         * receiveAsFlow hands each element to a single collector, so every call builds a separate
         * shared flow that competes with earlier ones for the same channel. With WhileSubscribed,
         * collection stops when the last subscriber leaves, and unread messages then wait in the
         * channel.
         */
        fun getIncoming(scope: CoroutineScope) = incoming.receiveAsFlow().shareIn(scope = scope, started = SharingStarted.WhileSubscribed())
    }

    /**
     * Implemented by the host; the chat reports notification and message events through it in the
     * background.
     */
    interface BackgroundMessageHandler {
        fun sendAgentMessageNotification() : Boolean

        fun clearChatNotifications()

        fun agentReplied() : Int

        fun scheduleChatClosingNotification(delay: Long) : Boolean

        fun isAgentNotificationSent(): Boolean
        fun onChatError() : Unit
        fun messageSent(isChatBot: Boolean) : Unit
    }

    /**
     * Host App must have to implement this interface and pass it through [ADPChat.initialize] method
     */
    interface ChatInteractionHandler {
        //#region HOST APP METHODS
        /**
         * Translate method is being used to make MobileChat resource ids translatable in different languages.
         * Host Application must have to provide translation of of key ids
         *
         * @param token - ResourceId Eg. R.string.chat_typing or "CHAT_ONLINE"
         * @param defaultStringId - String Resource id. Eg. 128
         *
         * @return - translated Value from Host App string Strings
         */
        fun translate(token: String, defaultStringId: Int): String

        /**
         * Translate method is being used to make MobileChat resource ids translatable in different languages.
         * Host Application must have to provide translation of of key ids
         *
         * @param token - StringResource key Eg. R.string.chat_typing or "CHAT_TYPING"
         * @param defaultText - String to show if translation is not found
         *
         * @return - translated Value from Host App string
         */
        fun translate(token: String, defaultText: String): String

        /**
         * Return [ChatAppInfo] of the host app
         */
        fun getChatAppInfo(): ChatAppInfo

        /**
         * Open Internal Deeplink to launch in the App
         *
         * @param deeplinkUrl - Url to navigate on
         */
        fun openInternalDeeplink(deeplinkUrl:String): Unit

        /**
         * Open Internal Link in ADP webview with required page title
         *
         * @param internalUrl - Url to navigate on
         * @param mimeType - Mime type of the content
         * @param title - Page title
         */
        fun openInternalLink(internalUrl:String, mimeType: String, title:String): Unit


        /**
         * Open External Link outside in default browser or external app
         *
         * @param externalUrl - url to navigate on
         */
        fun openExternalLink(externalUrl:String, sso : Boolean, ssoClientId : String): Unit

        /**
         * Open external app
         *
         * @param packageName - package name of the app to open
         * @param scheme - scheme used to open the app
         */
        fun openCompanionApp(packageName: String, scheme : String): Unit

        /**
         * May return null when the host has nothing to override.
         */
        fun getOverrideData(): Map<String, String>?

        /**
         * Should return application resume state
         */
        fun isAppInForeground(): Boolean

        /**
         * Give log messages to save for debugging in case user reports
         *
         * @param level - Detail log level
         * @param tag - Error tag
         * @param message - Message to log
         * @param throwable - Error details object
         */
        fun log(level: LogLevel, tag: String, message: String, throwable: Throwable? = null): Unit

        /**
         * Implement network layer of your application and return exact result in the [ADPChat.NetworkRequestResult] model
         *
         * @param url - Url link String
         * @param headerFields - These are must have header fields which *MUST* be passed while making network call
         * @param method - Http method [ADPChat.HTTPMethod]
         * @param body - Body of HTTP method
         * @param timeout - Timeout of network request
         *
         * @return - [ADPChat.NetworkRequestResult]
         */
        fun handleRequest(
            url: String,
            headerFields: Map<String, String> = emptyMap(),
            method: HTTPMethod = HTTPMethod.GET,
            body: String = "",
            timeout: Long = 3000L
        ): NetworkRequestResult

        /**
         * Setup Websocket connection and wrap it inside [ADPChat.WebSocketConnection] object
         * Host Application Should maintain the connection when app is in background
         *
         * @param url - Websocket Url
         * @param headerFields - Header fields for create connection
         * @param genCloudMessageManager - Sockets can be reconnect from host app
         *
         * @return - [ADPChat.WebSocketConnection]
         */
        fun createWebSocketConnection(
            url: String,
            headerFields: Map<String, String>,
            genCloudMessageManager: GenCloudMessageManager
        ): WebSocketConnection

        /**
         * Reconnect chat socket from Host App
         *
         * @return - [ADPChat.WebSocketConnection]
         */
        fun reConnectWebSocketConnection(): WebSocketConnection?


        /**
         * Check with HOST Apps to allow survey tobe shown or not
         *
         * @param elapseTime - The time lapsed from last survey shown.
         *
         * @return -  Boolean Pass [True] if allowed to show survey or else [False]
         */
        fun surveyDurationOff(elapseTime: Long, duration: Int?): Boolean

       /**
         * Update the chat live socket response coming from to show on the UI
         *
         * @param message - [ExternalChatUiMessage]
         *
         */
        fun postChatMessage(message: ExternalChatUiMessage): Unit
        //#endregion

    }

    /**
     * Host App must have to implement this interface and pass it through [ADPChat.initialize] method
     */
    interface ChatLifecycleHandler {
        /**
         * The lifecycle callbacks below notify the host and return nothing, so the chat ignores
         * how the host reacts.
         */
        fun chatStarted(chatAPIVersion: String): Unit
        fun messageReceived(): Unit
        fun chatEnded(shouldClose: Boolean): Unit
        fun surveyStarted(): Unit
        fun surveyEnded(surveyCompleted: Boolean, duration: Long, profileLabel: String, chatAPIVersion: String)
        fun onAppEntersForeground(): Unit
        fun onAppEntersBackground(): Unit
        /**
         * Should pass all analytics [repeated analytics with additional params]
         *
         * @param eventName - Name of Event
         * @param category - Category of Event
         * @param action - Action of Event
         * @param label - Label of Event
         * @param value - Value of Event
         * @param isNonInteraction - Boolean to define if event is Interactive or not
         * @param customMap -Custom Parameters of Event
         *
         */
        fun sendChatAnalytics(
            eventName: String,
            category: String,
            action: String,
            label: String,
            value: Long,
            isNonInteraction: Boolean,
            customMap: Map<String, Any>
        ): Unit

        /**
         *
         * @param eventName - Name of Event
         * @param category - Category of Event
         * @param action - Action of Event
         * @param label - Label of Event
         * @param value - Value of Event
         * @param isNonInteraction - Boolean to define if event is Interactive or not
         * @param customMapAsBundle -Custom Parameters of Event
         *
         */
        fun sendChatAnalytics(
            eventName: String,
            category: String,
            action: String,
            label: String,
            value: Long,
            isNonInteraction: Boolean,
            customMapAsBundle: Bundle?
        ): Unit

        /**
         *
         * @param category - Category of Event
         * @param action - Action of Event
         * @param label - Label of Event
         * @param value - Value of Event
         * @param userEvent - Boolean to define if event is triggered by the user
         *
         */
        fun sendAnalytics(
            category: String,
            action: String,
            label: String,
            value: Long,
            userEvent: Boolean,
        ): Unit
        /**
         * Reports whether the call centre is open, as found by the chat's live-agent availability
         * check.
         */
        fun didCheckLiveAgentAvailability(callCenterOpen: Boolean) : Unit
    }

    /**
     * The singleton is created from an Activity, which the instance keeps as context.
     */
    companion object : SingletonHolder<ADPChat, Activity>(::ADPChat) {
    }
}
