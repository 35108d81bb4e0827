package com.galratra.android.flutter

import com.welnolor.mobilechat.ChatScreen
import com.welnolor.mobilechat.ui.HeadlessChatFragment
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J27, the chat of the Flutter screen: Dart starts the session's live chat (handed over from its
 * bot, so it runs headless), the user's message reaches the agent, and the agent's answer comes
 * back to Dart through the manager's ChatUiListener.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FlutterStartApplication::class)
class FlutterChatTest {
    private lateinit var screen: ChatScreen

    @After
    fun close() = screen.close()

    private fun heard(dart: DartSide, text: String) = screen.waitFor(40) {
        dart.heard.any { (it as NativeApi.MapTextResult).map?.get("text")?.toString()?.contains(text) == true }
    }

    @Test
    fun dartsMessageReachesTheAgentAndTheAnswerComesBack() {
        screen = ChatScreen("bot", """"liveChatInfo": {"attachData": "{}", "configuration": "{\"profile\": \"prof\", \"label\": \"bot\", \"subject\": \"Payroll\"}"},""")
        val dart = DartSide()
        dart.listen("onLiveAgentMessage")
        dart.call("AppInfoService.startChat", NativeApi.MessageRecord().apply { text = "tok-dart"; params = mapOf("chatProfile" to "prof", "chatLabel" to "bot") })
        assertTrue(screen.activity.supportFragmentManager.fragments.any { it is HeadlessChatFragment })

        assertTrue(dart.heard.toString(), heard(dart, "Hello, this is Ann"))
        dart.call("AppInfoService.liveAgentChatMessage", NativeApi.KeyValueRecord2().apply { key = "userMessage"; value = "my pay is late" })
        assertTrue(heard(dart, "I have noted \"my pay is late\""))
        assertTrue(screen.service.posted.toString(), screen.service.posted.contains("my pay is late"))
    }
}
