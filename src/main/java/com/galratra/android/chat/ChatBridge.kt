/*
 * Adapts the chat library's delegate callbacks to the app. It opens and reopens web socket
 * channels and forwards HTTP, SSO, logging, locale and analytics requests to app services. It also
 * schedules or cancels chat notifications through the notification coordinator. The connection
 * details saved by createWebSocketConnection let reConnectWebSocketConnection reopen the same
 * channel, so the first must run before the second. Every notification path first checks
 * isLiveChatNotificationsEnabled, which stays false until the chat instance is initialized, and
 * the fixed closing ID links scheduleChatClosingNotification to the cancel in
 * onAppEntersForeground.
 */
package com.galratra.android.chat

import android.view.View
import android.net.Uri
import analytics2.AnalyticsTracker
import android.content.SharedPreferences
import android.os.Bundle
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.bridge.AbstractDelegate
import com.welnolor.mobilechat.bridge.ChatAnalyticsInfo
import com.welnolor.mobilechat.bridge.ChatAppInfo
import com.welnolor.mobilechat.bridge.ChatEventCallback
import com.welnolor.mobilechat.bridge.ChatLocaleInfo
import com.welnolor.mobilechat.bridge.ChatParentActivityInterface
import com.welnolor.mobilechat.bridge.StaticConfiguration
import com.welnolor.mobilechat.repository.GenCloudMessageManager
import com.galratra.android.ColorIds
import com.galratra.android.networking.websocket.WebSocketManager
import com.galratra.android.push.ADPNotification
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.sso.OutboundSsoManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import app.localization.LocalizationManager
import logging.Logger

class ChatBridge constructor(
    parent: ChatParentActivityInterface,
    scope: CoroutineScope,
    callback: ChatEventCallback,
    private val localizationManager: LocalizationManager,
    private val mobileAnalytics: AnalyticsTracker,
    private val ssoManager: OutboundSsoManager,
    private val mSharedPreferences: SharedPreferences,
    private val webSocketManager: WebSocketManager,
    private val notificationCoordinator: ADPNotificationCoordinator
) : AbstractDelegate(parent, scope, callback) {

    companion object {
        private const val LOG_TAG = "ChatBridge"
        private const val LIVE_NOTIFICATION_CLOSING_ID = 98765456
        private const val LIVE_NOTIFICATION_AGENT_REPLIED_ID = 98765457
    }

    /**
     * These flags and timestamps, like surveyPending below, are only stored and returned through
     * their accessors; none of the bridge's own logic reads them.
     */
    private var chatInForeground = false
    private var lastMessageTimestamp: Long = 0
    private var lastAgentMessageTime: Long = 0
    private var chatClosing: Boolean = false
    fun getLastAgentMessageTime() = lastAgentMessageTime
    fun getLastMessageTimestamp() = lastMessageTimestamp
    fun isChatClosing() = chatClosing
    fun isChatInForeground(): Boolean {
        return chatInForeground
    }

    fun setChatInForeground(chatInForeground: Boolean) {
        this.chatInForeground = chatInForeground
    }

    /**
     * With live notifications on, the chat opens by a fixed link; otherwise the link is a string
     * resource read through the parent's chat UI context, so that context must be available.
     */
    fun getDeeplink(): String {
        return if (isLiveChatNotificationsEnabled()) {
            "com.welnolor.runapp.chat"
        } else {
            parent.getChatUIContext().resources.getString(ColorIds.defaultChatDeeplink)
        }
    }

    fun setChatClosing(isChatClosing: Boolean) {
        chatClosing = isChatClosing
    }

    private var urlString: String? = null
    private val headerFields = HashMap<String, String>()
    lateinit var genCloudMessageManager: GenCloudMessageManager

    private var surveyPending = false

    fun isSurveyPending() = surveyPending

    fun setSurveyPending(isSurveyPending: Boolean) {
        this.surveyPending = isSurveyPending
    }

    fun setLastAgentMessageTime(time: Long) {
        lastAgentMessageTime = time
    }

    fun setLastMessageTimestamp(time: Long) {
        lastMessageTimestamp = time
    }

    /**
     * Looks the token up through the localization manager, with resId as the fallback resource.
     */
    override fun translate(token: String, resId: Int): String {
        return localizationManager.getResourceString(token, resId)
    }

    // region Chat delegate implementation

    override fun getStaticConfiguration(): StaticConfiguration {
        return super.getStaticConfiguration()
    }

    override fun isLiveChatNotificationsEnabled(): Boolean {
        // Only the presence of the key counts, whatever its value, and before the chat instance is
        // initialized the answer is false, which turns off all three notification methods below.
        return if (mADPChat.isInitialize) {
            mADPChat.chatConfiguration.staticConfiguration
                .containsKey(StaticConfiguration.Key.ENABLE_LIVE_LOCAL_NOTIFICATIONS)
        } else {
            false
        }
    }

    override fun createWebSocketConnection(
        url: String,
        headerFields: Map<String, String>,
        genCloudMessageManager: GenCloudMessageManager,
    ): ADPChat.WebSocketConnection {
        // Saved for reConnectWebSocketConnection; headers are merged into the kept map, so a later
        // call replaces values for repeated keys but keeps keys it no longer sends.
        this.genCloudMessageManager = genCloudMessageManager
        this.urlString = url
        this.headerFields.putAll(headerFields)
        val connector = webSocketManager.openChannel(scope, url, headerFields, genCloudMessageManager)
        // The socket's channels reach the library unchanged under an unchecked cast; the close and
        // isConnected lambdas forward to this connector.
        @Suppress("UNCHECKED_CAST")
        return ADPChat.WebSocketConnection(
            connector.webSocket.incoming as Channel<Any>,
            connector.webSocket.outgoing as Channel<Any>,
            { code: Int, reason: String? ->
                connector.close(code, reason)
            },
            { connector.isConnected() },
        )
    }

    override fun reConnectWebSocketConnection(): ADPChat.WebSocketConnection {
        // Reuses the URL, headers and message manager saved by createWebSocketConnection; if that
        // never ran, reading the lateinit genCloudMessageManager throws before any channel opens.
        val connector = webSocketManager.openChannel(scope, urlString.toString(), headerFields, genCloudMessageManager)
        @Suppress("UNCHECKED_CAST")
        return ADPChat.WebSocketConnection(
            connector.webSocket.incoming as Channel<Any>,
            connector.webSocket.outgoing as Channel<Any>,
            { code, reason -> connector.close(code, reason) },
            { connector.isConnected() },
        )
    }

    override fun doOutboundSSOCall(
        clientId: String,
        redirectUri: String,
        overrideMap: Map<String, String>?,
    ): String {
        // The unchecked cast only widens key and value types to nullable ones; a null map is
        // passed on as null.
        @Suppress("UNCHECKED_CAST")
        return ssoManager.performOutboundSso(clientId, redirectUri, overrideMap as Map<String?, String?>?)
    }

    override fun doChatRequest(
        url: String,
        headerFields: Map<String, String>,
        method: ADPChat.HTTPMethod,
        body: String,
    ): ADPChat.NetworkRequestResult {
        // Headers are copied into a mutable map for the parent's network interface; the non-null
        // assertion means a parent that returns no interface ends in a NullPointerException.
        return parent.getNetworkFace()
            ?.doChatRequest(url, headerFields.toMutableMap(), method, body)!!
    }

    override fun getChatAppInfo(): ChatAppInfo {
        return parent.getChatAppInfo()
    }

    override fun getOverrideData(): Map<String, String> {
        val overrideInfo = HashMap<String, String>()
        // getString with an empty default gives the empty string for a missing key, so the map
        // normally holds all four override keys, with empty values for those never set.
        mSharedPreferences.getString("chatProfileOverride", "")?.let {
            overrideInfo["chatProfileOverride"] = it
        }
        mSharedPreferences.getString("chatLabelOverride", "")?.let {
            overrideInfo["chatLabelOverride"] = it
        }
        mSharedPreferences.getString("chatWorkspaceidOverride", "")?.let {
            overrideInfo["chatWorkspaceidOverride"] = it
        }
        mSharedPreferences.getString("chatWorkspacenameOverride", "")?.let {
            overrideInfo["chatWorkspacenameOverride"] = it
        }
        return overrideInfo
    }

    override fun log(
        level: ADPChat.LogLevel,
        tag: String,
        message: String,
        throwable: Throwable?,
    ) {
        when (level) {
            ADPChat.LogLevel.D -> {
                Logger.debug(tag, message)
            }

            ADPChat.LogLevel.W -> {
                Logger.warn(tag, message)
            }

            ADPChat.LogLevel.I -> {
                Logger.info(tag, message)
            }

            ADPChat.LogLevel.E -> {
                if (throwable == null) Logger.error(tag, message) else Logger.error(
                    tag,
                    message,
                    throwable,
                )
            }

            else -> Logger.verbose(tag, message)
        }
    }

    override fun localeHelper(localeInfo: ChatLocaleInfo): String {
        // DEVICE gives the app-wide locale tag, RES_ID and RES_STR translate the token with a
        // resource or a string fallback, and any other type yields an empty string.
        if (localeInfo.type == ChatLocaleInfo.DEVICE) {
            return LocalizationManager.localeTag
        } else if (localeInfo.type == ChatLocaleInfo.RES_ID) {
            return localizationManager.getResourceString(
                localeInfo.tokenKey,
                localeInfo.fallbackResId,
            )
        } else if (localeInfo.type == ChatLocaleInfo.RES_STR) {
            return localizationManager.getStringOrDefault(
                localeInfo.tokenKey,
                localeInfo.fallbackString,
            )
        }
        return ""
    }

    override fun scheduleChatClosingNotification(timeOutInterval: Long): Boolean {
        if (!isLiveChatNotificationsEnabled()) {
            return false
        }

        Logger.debug(
            LOG_TAG,
            "scheduleChatClosingNotification with value: $timeOutInterval",
        )

        // The fixed closing ID is both the notification's own ID and the scheduling key, so
        // onAppEntersForeground can cancel it with the same constant.
        val notification = ADPNotification().apply {
            notificationId = LIVE_NOTIFICATION_CLOSING_ID
            body = translate(
                "LIVE_NOTIFICATION_CHAT_CLOSING_BODY",
                "Please return to ADP RUN, your chat session is ending soon.",
            )
            title = translate("LIVE_NOTIFICATION_CHAT_CLOSING_TITLE", "Chat ending soon.")
            deeplink = getDeeplink()

            category = "chat"
        }

        // The delay is the library's timeOutInterval passed through unchanged; true means the
        // notification was handed to the coordinator.
        notificationCoordinator.scheduleNotificationDelayed(notification, timeOutInterval, LIVE_NOTIFICATION_CLOSING_ID)

        return true
    }

    override fun deleteNotificationById(notificationId: Int) {
        // Logging comes before the enabled check, so the request is logged even when notifications
        // are off and nothing gets cancelled.
        Logger.debug(
            LOG_TAG,
            "deleteNotificationById notificationID: $notificationId",
        )

        if (!isLiveChatNotificationsEnabled()) {
            return
        }

        // Cancellation runs on the default dispatcher, so this method returns before the
        // coordinator has acted.
        scope.launch(Dispatchers.Default) {
            notificationCoordinator.cancelNotification(notificationId)
            notificationCoordinator.getSavedNotification(notificationId)
        }
    }

    override fun sendAgentMessageNotification(): Boolean {
        if (!isLiveChatNotificationsEnabled()) {
            return false
        }

        // A notification is skipped only when the chat is visible and the app is in the foreground
        // together; if either is false, it goes out.
        if (isVisible() && isAppInForeground()) {
            return false
        }

        Logger.debug(LOG_TAG, "sendAgentMessageNotification ")
        // The inherited liveAgentNotificationId is set before launching, and the coroutine reads
        // it when it runs, so the notification carries whatever the field holds at that moment.
        liveAgentNotificationId = LIVE_NOTIFICATION_AGENT_REPLIED_ID

        scope.launch(Dispatchers.Default) {
            // Built inside the coroutine, so translation and the deeplink lookup run off the
            // caller's thread; the true returned below only means the work was launched.
            val notification = ADPNotification().apply {
                body = translate("LIVE_NOTIFICATION_AGENT_REPLIED_BODY", "Agent replied to chat.")
                title = translate("LIVE_NOTIFICATION_AGENT_REPLIED_TITLE", "")
                deeplink = getDeeplink()
                notificationId = liveAgentNotificationId
                category = "chat"
            }

            notificationCoordinator.processNotification(notification)
            Logger.debug(
                LOG_TAG,
                "sendAgentMessageNotification notificationId: ${notification.notificationId}",
            )
        }

        return true
    }

    override fun surveyDurationOff(currentTime: Long, duration: Int?): Boolean {
        val key = "chatSurveyDuration"
        // The first call ever records currentTime and allows the survey. Later calls with a
        // duration allow it only after that many whole days, restarting the window each time they
        // do. A null duration allows it without touching the stored time.
        if (!mSharedPreferences.contains(key)) {
            mSharedPreferences
                .edit()
                .putLong(key, currentTime)
                .apply()
            return true
        } else if (duration != null) {
            val previousTime = mSharedPreferences.getLong(key, 0)
            val diff = currentTime - previousTime

            // Integer division floors to whole days: a diff of 2.5 days (216,000,000 ms) counts as
            // 2, so a duration of 3 still returns false.
            val days = diff / (1000 * 60 * 60 * 24)

            return if (days >= duration) {
                mSharedPreferences
                    .edit()
                    .putLong(key, currentTime)
                    .apply()
                true
            } else {
                false
            }
        } else {
            return true
        }
    }

    override fun onAppEntersForeground() {
        // The order is to mark the chat activity as foreground, drop any pending closing
        // notification, and then let the base class run its own foreground handling.
        setChatActivityInForeground(true)
        // cancel scheduled chat closing notification
        notificationCoordinator.cancelScheduledNotification(LIVE_NOTIFICATION_CLOSING_ID)
        super.onAppEntersForeground()
    }

    override fun onAppEntersBackground() {
        // Unlike the foreground path, this does not call super; it marks the activity as
        // background and then starts initiateNotificationCountDown.
        setChatActivityInForeground(false)
        initiateNotificationCountDown()
    }

    override fun sendChatAnalytics(
        eventName: String,
        category: String,
        action: String,
        label: String,
        value: Long,
        isInteraction: Boolean,
        bundle: Bundle?,
    ) {
        Logger.debug(
            LOG_TAG,
            "sendChatAnalytics -  $eventName - $category - $action - $label - $value - $isInteraction - $bundle",
        )

        mobileAnalytics.logCustomEventBundle(eventName, category, action, label, value, isInteraction, bundle)
    }

    override fun sendChatAnalytics(
        eventName: String,
        category: String,
        action: String,
        label: String,
        value: Long,
        isInteraction: Boolean,
        customMap: Map<String, Any>,
    ) {
        Logger.debug(
            LOG_TAG,
            "sendChatAnalytics -  $eventName - $category - $action - $label - $value - $isInteraction - $customMap",
        )
        // Map values are converted with toString, so the tracker receives a map from String to
        // String whatever the original value types were.
        mobileAnalytics.logCustomEventMap(eventName, category, action, label, value, isInteraction, customMap.mapValues { it.value.toString() })
    }

    // region main screen
    /** A chat has been started and not yet ended. */
    val isStarted: Boolean
        get() = mADPChat.isInitialize

    /** The mini-chat badge shows while a started chat is hidden. */
    fun shouldMiniChatForState(): Boolean = isStarted && !isVisible()

    fun showChat() {
        parent.getBottomSheet().visibility = View.VISIBLE
    }

    fun hideChat() {
        // GONE removes the chat's bottom sheet from layout as well as from view; showChat restores
        // it with VISIBLE.
        parent.getBottomSheet().visibility = View.GONE
    }

    /** A chat that closes leaves the screen with its sheet (posted: the chat may end off the main thread). */
    override fun chatEnded(shouldClose: Boolean) {
        super.chatEnded(shouldClose)
        if (shouldClose) parent.getBottomSheet().post { hideChat() }
    }

    /** Ends the chat once the chat agrees to close (at once when forced). */
    fun stopChat(forceClose: Boolean) {
        if (mADPChat.shouldCloseChat(forceClose)) {
            chatEnded(true)
        }
    }

    /** Set by a deep link that asks for the chat, with the link it came with. */
    private var launchChatAutomatically = false
    private var chatLaunchUrl: Uri? = null

    fun setAutomaticallyLaunchChat(launch: Boolean) {
        launchChatAutomatically = launch
    }

    fun setLaunchURL(url: Uri?) {
        chatLaunchUrl = url
    }
    // endregion

    override fun analyticsHelper(analyticsInfo: ChatAnalyticsInfo) {
        // Neither analytics type is currently forwarded anywhere.
        when (analyticsInfo.type) {
            ChatAnalyticsInfo.TYPE_STRING -> {
            }

            ChatAnalyticsInfo.TYPE_LONG -> {
            }
        }
    }
    // endregion
}
