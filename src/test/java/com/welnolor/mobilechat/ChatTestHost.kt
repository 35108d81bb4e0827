package com.welnolor.mobilechat

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.welnolor.mobilechat.bridge.AbstractDelegate
import com.welnolor.mobilechat.bridge.ChatAppInfo
import com.welnolor.mobilechat.bridge.ChatEventCallback
import com.welnolor.mobilechat.bridge.ChatLocaleInfo
import com.welnolor.mobilechat.bridge.ChatParentActivityInterface
import com.welnolor.mobilechat.bridge.FlutterFace
import com.welnolor.mobilechat.bridge.NetworkFace
import com.welnolor.mobilechat.repository.GenCloudMessageManager
import java.io.ByteArrayInputStream
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.robolectric.shadows.ShadowLooper

/** The parent activity a host gives the chat: a chat container and a bottom sheet. */
class ChatHostActivity : FragmentActivity(), ChatParentActivityInterface {
    lateinit var delegate: ChatTestDelegate
    private lateinit var sheet: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        sheet = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(sheet)
        delegate = ChatTestDelegate(this)
    }

    override fun getChatParamValueForKey(key: ChatEventCallback.Key): Any = false
    override fun getFlutterFace() = object : FlutterFace { override fun openDocumentRequest(url: String, mimeType: String, title: String) {} }
    override fun getNetworkFace(): NetworkFace? = null
    override fun getChatAppInfo() = ChatAppInfo("1.0", "1.0", "Pat")
    override fun handleDeeplink(deeplinkUrl: String) {}
    override fun openMarketPkg(pkg: String) {}
    override fun getChatFragmentResID() = sheet.id
    override fun getChatUIContext(): Context = this
    override fun getBottomSheet() = sheet
    override fun getBottomSheetID() = sheet.id

    /** Every text the chat screen shows now. */
    fun screenTexts(view: View = sheet): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { screenTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper until some shown text contains [text], for at most [seconds]. */
    fun waitForText(text: String, seconds: Int = 20): Boolean {
        repeat(seconds * 20) {
            ShadowLooper.idleMainLooper()
            if (screenTexts().any { it.contains(text) }) return true
            Thread.sleep(50)
        }
        return false
    }
}

/** A host delegate: requests over HTTP, sockets over OkHttp's websocket. */
class ChatTestDelegate(parent: ChatHostActivity) : AbstractDelegate(parent, MainScope(), object : ChatEventCallback {
    override fun onChatStatusChanged(eventCallback: ChatEventCallback.Action) {}
    override fun onUpdateChatParams(paramKey: ChatEventCallback.Key, value: Any) {}
}) {
    private val client = OkHttpClient()

    override fun doChatRequest(url: String, headerFields: Map<String, String>, method: ADPChat.HTTPMethod, body: String): ADPChat.NetworkRequestResult {
        val requestBody = if (method == ADPChat.HTTPMethod.GET) null else body.toRequestBody((headerFields["Content-Type"] ?: "application/json").toMediaType())
        val request = Request.Builder().url(url).method(method.name, requestBody)
        headerFields.forEach { (k, v) -> request.header(k, v) }
        return client.newCall(request.build()).execute().use {
            if (it.isSuccessful) ADPChat.NetworkRequestResult.Success(ByteArrayInputStream(it.body!!.bytes()), it.code)
            else ADPChat.NetworkRequestResult.Error(it.message, it.code)
        }
    }

    override fun createWebSocketConnection(url: String, headerFields: Map<String, String>, genCloudMessageManager: GenCloudMessageManager): ADPChat.WebSocketConnection {
        val incoming = Channel<Any>(Channel.UNLIMITED)
        val outgoing = Channel<Any>(Channel.UNLIMITED)
        val socket = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) { incoming.trySendBlocking(text) }
            override fun onOpen(webSocket: WebSocket, response: Response) = genCloudMessageManager.onOpen(response.code, response.message)
        })
        scope.launch { for (frame in outgoing) socket.send(frame.toString()) }
        return ADPChat.WebSocketConnection(incoming, outgoing, { code, reason -> socket.close(code, reason) }, { false })
    }

    override fun reConnectWebSocketConnection(): ADPChat.WebSocketConnection? = null
    override fun doOutboundSSOCall(clientId: String, redirectUri: String, overrideMap: Map<String, String>?) = redirectUri
    override fun localeHelper(localeInfo: ChatLocaleInfo) = if (localeInfo.type == ChatLocaleInfo.RES_STR) localeInfo.fallbackString else "en_US"
    override fun deleteNotificationById(notificationId: Int) {}
    override fun translate(token: String, defaultStringId: Int) = token
    override fun getChatAppInfo() = parent.chatAppInfo
    override fun getOverrideData(): Map<String, String>? = null
    override fun log(level: ADPChat.LogLevel, tag: String, message: String, throwable: Throwable?) = println("$level $tag: $message")
    override fun surveyDurationOff(elapseTime: Long, duration: Int?) = true
    override fun scheduleChatClosingNotification(delay: Long) = false
    override fun sendAgentMessageNotification() = false
    override fun onAppEntersBackground() {}
    override fun sendChatAnalytics(eventName: String, category: String, action: String, label: String, value: Long, isNonInteraction: Boolean, customMap: Map<String, Any>) {}
    override fun sendChatAnalytics(eventName: String, category: String, action: String, label: String, value: Long, isNonInteraction: Boolean, customMapAsBundle: Bundle?) {}
}
