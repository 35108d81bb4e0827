/*
 * Bridges the ADPChat library to a host activity. It implements the chat's interaction, lifecycle
 * and background-message handlers and forwards most calls to one of three places: the parent
 * activity, abstract hooks that a host subclass supplies, or the ChatEventCallback as status and
 * parameter updates. startChat initializes ADPChat with this object in every handler role and
 * places the returned fragment in the parent's chat container. chatEnded removes that fragment and
 * deinitializes ADPChat on the coroutine scope. The state shared across calls is the live-agent
 * notification id, the foreground flag and a count of agent replies.
 */
package com.welnolor.mobilechat.bridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.ui.ExternalChatUiMessage
import com.welnolor.mobilechat.ui.HeadlessChatFragment
import com.welnolor.mobilechat.utils.ChatLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The host's side of the chat: answers the three ADPChat handler interfaces through the hooks
 * that a host delegate overrides, and starts the chat screen inside the parent activity.
 */
abstract class AbstractDelegate(
    protected val parent: ChatParentActivityInterface,
    protected val scope: CoroutineScope,
    protected val callback: ChatEventCallback,
) : ADPChat.ChatInteractionHandler, ADPChat.ChatLifecycleHandler, ADPChat.BackgroundMessageHandler {

    /**
     * The instance is looked up with the parent cast to Activity, so the parent must be one;
     * startChat and chatEnded also cast it to FragmentActivity.
     */
    protected val mADPChat: ADPChat = ADPChat.getInstance(parent as Activity)
    /**
     * Zero means no live-agent notification is held. clearChatNotifications deletes a nonzero id
     * and resets the field, and isAgentNotificationSent tests it.
     */
    protected var liveAgentNotificationId = 0
    /**
     * Starts true and changes only through setChatActivityInForeground; ADPChat reads it through
     * isAppInForeground.
     */
    private var chatActivityInForeground = true
    /**
     * Only agentReplied changes this count, and nothing in this class resets it.
     */
    private var agentReplies = 0

    /**
     * Starts the chat: sets this delegate as the chat's log, hands the handlers and configuration
     * to ADPChat and puts its fragment into the parent's chat container.
     */
    fun startChat(configuration: ADPChat.Configuration, guestMode: Boolean) {
        ChatLog(this)
        ChatLog.d(TAG, "startChat() guestMode = $guestMode")
        // This object fills all three handler roles as well as the last argument.
        mADPChat.initialize(this, this, configuration, this)
        val activity = parent as FragmentActivity
        val fragment = mADPChat.startChat(mADPChat, activity)
        // commitNow applies the replacement synchronously, so the chat fragment is in the
        // container before START is reported.
        activity.supportFragmentManager.beginTransaction().replace(parent.chatFragmentResID, fragment).commitNow()
        callback.onChatStatusChanged(ChatEventCallback.Action.START)
    }

    open fun getStaticConfiguration(): StaticConfiguration = StaticConfiguration()

    open fun isLiveChatNotificationsEnabled(): Boolean = false

    abstract fun doOutboundSSOCall(clientId: String, redirectUri: String, overrideMap: Map<String, String>?): String

    abstract fun doChatRequest(url: String, headerFields: Map<String, String>, method: ADPChat.HTTPMethod, body: String): ADPChat.NetworkRequestResult

    abstract fun localeHelper(localeInfo: ChatLocaleInfo): String

    abstract fun deleteNotificationById(notificationId: Int)

    open fun analyticsHelper(analyticsInfo: ChatAnalyticsInfo) {}

    fun isVisible(): Boolean = parent.bottomSheet.isShown

    fun setChatActivityInForeground(inForeground: Boolean) {
        chatActivityInForeground = inForeground
    }

    /**
     * Asks for the chat-closing notification when the app leaves the foreground during a chat.
     */
    fun initiateNotificationCountDown() {
        // Nothing is scheduled while ADPChat is not initialized.
        if (mADPChat.isInitialize) scheduleChatClosingNotification(CHAT_CLOSING_NOTIFICATION_DELAY)
    }

    // region ChatInteractionHandler
    override fun translate(token: String, defaultText: String): String = localeHelper(ChatLocaleInfo(token, defaultText))

    override fun openInternalDeeplink(deeplinkUrl: String) = parent.handleDeeplink(deeplinkUrl)

    override fun openInternalLink(internalUrl: String, mimeType: String, title: String) =
        parent.flutterFace.openDocumentRequest(internalUrl, mimeType, title)

    override fun openExternalLink(externalUrl: String, sso: Boolean, ssoClientId: String) {
        // With sso set, the URL opened is whatever doOutboundSSOCall returns for the client id,
        // the target and getOverrideData's map; without it, the target opens as given.
        val url = if (sso) doOutboundSSOCall(ssoClientId, externalUrl, getOverrideData()) else externalUrl
        // Starting an activity from a context that may not be an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        parent.chatUIContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun openCompanionApp(packageName: String, scheme: String) {
        val context = parent.chatUIContext
        val launch = context.packageManager.getLaunchIntentForPackage(packageName)
        // If the package has a launch intent, the app opens with the scheme as its data; otherwise
        // parent.openMarketPkg gets the package name.
        if (launch != null) context.startActivity(launch.setData(Uri.parse(scheme))) else parent.openMarketPkg(packageName)
    }

    override fun isAppInForeground(): Boolean = chatActivityInForeground

    /**
     * The request goes to the host's doChatRequest, and its result is returned to ADPChat
     * unchanged.
     */
    override fun handleRequest(url: String, headerFields: Map<String, String>, method: ADPChat.HTTPMethod, body: String, timeout: Long) =
        doChatRequest(url, headerFields, method, body)

    /** A message of the host's own chat UI (the Flutter screen), sent by the chat in the parent's container. */
    override fun postChatMessage(message: ExternalChatUiMessage) {
        ((parent as FragmentActivity).supportFragmentManager.findFragmentById(parent.chatFragmentResID) as? HeadlessChatFragment)?.sendMessage(message)
    }
    // endregion

    // region ChatLifecycleHandler
    override fun chatStarted(chatAPIVersion: String) {
        // The started flag is reported first, then the start time in epoch milliseconds.
        callback.onUpdateChatParams(ChatEventCallback.Key.IS_CHAT_STARTED, true)
        callback.onUpdateChatParams(ChatEventCallback.Key.START_TIME_MILLIS, System.currentTimeMillis())
    }

    override fun messageReceived() = callback.onUpdateChatParams(ChatEventCallback.Key.FIRST_MESSAGE_RECEIVED, true)

    /**
     * Reports the end; when the chat is to close, its fragment leaves the parent's container.
     */
    override fun chatEnded(shouldClose: Boolean) {
        callback.onChatStatusChanged(ChatEventCallback.Action.END)
        // END is reported in every case. The fragment is removed and ADPChat deinitialized only
        // when closing is asked for and ADPChat is initialized.
        if (shouldClose && mADPChat.isInitialize) {
            val manager = (parent as FragmentActivity).supportFragmentManager
            // commitAllowingStateLoss lets the removal go through after the activity has saved its
            // state, where a plain commit would throw.
            manager.findFragmentById(parent.chatFragmentResID)?.let { manager.beginTransaction().remove(it).commitAllowingStateLoss() }
            // deinitialize runs in a coroutine on the given scope, so this method returns without
            // waiting for it.
            scope.launch { mADPChat.deinitialize() }
        }
    }

    override fun surveyStarted() = ChatLog.d(TAG, "surveyStarted()")

    override fun surveyEnded(surveyCompleted: Boolean, duration: Long, profileLabel: String, chatAPIVersion: String) =
        ChatLog.d(TAG, "surveyEnded() completed = $surveyCompleted")

    /**
     * Returning to the foreground removes any held live-agent notification.
     */
    override fun onAppEntersForeground() = clearChatNotifications()

    override fun sendAnalytics(category: String, action: String, label: String, value: Long, userEvent: Boolean) =
        sendChatAnalytics(category, category, action, label, value, userEvent, emptyMap<String, Any>())

    override fun didCheckLiveAgentAvailability(callCenterOpen: Boolean) =
        callback.onUpdateChatParams(ChatEventCallback.Key.CALL_CENTER_OPEN, callCenterOpen)
    // endregion

    // region BackgroundMessageHandler
    override fun clearChatNotifications() {
        // Deletes only a held id, then resets the field to 0 so isAgentNotificationSent reports
        // false.
        if (liveAgentNotificationId != 0) deleteNotificationById(liveAgentNotificationId)
        liveAgentNotificationId = 0
    }

    override fun agentReplied(): Int {
        // Example: the third reply reports 3 under AGENT_REPLIED and returns 3 to ADPChat.
        agentReplies++
        callback.onUpdateChatParams(ChatEventCallback.Key.AGENT_REPLIED, agentReplies)
        return agentReplies
    }

    override fun isAgentNotificationSent(): Boolean = liveAgentNotificationId != 0

    override fun onChatError() = callback.onChatStatusChanged(ChatEventCallback.Action.GENERAL_ERROR)

    override fun messageSent(isChatBot: Boolean) = ChatLog.d(TAG, "messageSent() isChatBot = $isChatBot")
    // endregion

    companion object {
        private const val TAG = "AbstractDelegate"
        // 10 × 60 × 1000 = 600000 milliseconds, which is ten minutes.
        private const val CHAT_CLOSING_NOTIFICATION_DELAY = 10 * 60 * 1000L
    }
}
