package com.welnolor.mobilechat

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import chatservice.ChatService
import com.welnolor.mobilechat.bridge.StaticConfiguration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J28: a Genesys Cloud live agent joins and answers over the conversation's websocket. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveAgentSocketTest {
    private val service = ChatService()

    @After
    fun stop() = service.stop()

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun agentJoinsAndAnswersOverTheSocket() {
        val baseUrl = service.start()
        val activity = Robolectric.buildActivity(ChatHostActivity::class.java).setup().get()
        activity.delegate.startChat(ADPChat.Configuration(baseUrl, "prof", "cloud-live", "Pat", "", JSONObject(), "tok", "page", "en_US", StaticConfiguration()), false)

        assertTrue(activity.screenTexts().toString(), activity.waitForText("Benefits"))
        buttons(activity.bottomSheet).first { it.text == "Benefits" }.performClick()

        assertTrue(activity.screenTexts().toString(), activity.waitForText("Agent Ann has joined the chat."))
        activity.findViewById<EditText>(R.id.etNewMessageText).setText("my plan changed")
        activity.findViewById<View>(R.id.ibSendMessage).performClick()
        assertTrue(activity.screenTexts().toString(), activity.waitForText("I have noted \"my plan changed\""))
        assertTrue(service.posted.contains("my plan changed"))
    }
}
