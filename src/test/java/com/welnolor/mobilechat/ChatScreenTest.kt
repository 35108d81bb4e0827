package com.welnolor.mobilechat

import android.app.Application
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

/** J27: the chat screen talks with the bot, then hands over to a live agent over REST. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatScreenTest {
    private val service = ChatService()

    @After
    fun stop() = service.stop()

    private fun send(activity: ChatHostActivity, text: String) {
        activity.findViewById<EditText>(R.id.etNewMessageText).setText(text)
        activity.findViewById<android.view.View>(R.id.ibSendMessage).performClick()
    }

    @Test
    fun botAnswersThenAnAgentTakesOver() {
        val baseUrl = service.start()
        val activity = Robolectric.buildActivity(ChatHostActivity::class.java).setup().get()
        activity.delegate.startChat(ADPChat.Configuration(baseUrl, "prof", "bot", "Pat", "", JSONObject(), "tok", "page", "en_US", StaticConfiguration()), false)

        assertTrue(activity.screenTexts().toString(), activity.waitForText("Ask me anything"))
        send(activity, "how is overtime paid")
        assertTrue(activity.screenTexts().toString(), activity.waitForText("it has 4 word(s)"))

        send(activity, "agent please")
        assertTrue(activity.screenTexts().toString(), activity.waitForText("Hello, this is Ann", 60))
    }
}
