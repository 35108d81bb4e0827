package com.welnolor.mobilechat

import android.app.Application
import android.view.View
import android.widget.EditText
import chatservice.ChatService
import com.welnolor.mobilechat.bridge.StaticConfiguration
import com.welnolor.mobilechat.ui.SurveyFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** J29: when the bot ends the chat with a survey, the rated answers are posted to the service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatSurveyTest {
    private val service = ChatService()

    @After
    fun stop() = service.stop()

    @Test
    fun ratingIsPostedWhenTheBotEndsTheChat() {
        val baseUrl = service.start()
        val activity = Robolectric.buildActivity(ChatHostActivity::class.java).setup().get()
        activity.delegate.startChat(ADPChat.Configuration(baseUrl, "prof", "bot", "Pat", "", JSONObject(), "tok", "page", "en_US", StaticConfiguration()), false)
        assertTrue(activity.waitForText("Ask me anything"))
        activity.findViewById<EditText>(R.id.etNewMessageText).setText("bye")
        activity.findViewById<View>(R.id.ibSendMessage).performClick()

        var survey: SurveyFragment? = null
        repeat(400) {
            if (survey == null) {
                ShadowLooper.idleMainLooper(); Thread.sleep(50)
                survey = activity.supportFragmentManager.fragments.firstNotNullOfOrNull { f ->
                    f as? SurveyFragment ?: f.childFragmentManager.fragments.firstNotNullOfOrNull { it as? SurveyFragment }
                }
            }
        }
        val view = survey!!.requireDialog().window!!.decorView
        view.findViewById<View>(R.id.star4).performClick()
        view.findViewById<View>(R.id.submit_survey).performClick()
        repeat(100) { if (service.posted.none { it.contains("AgentName") }) { ShadowLooper.idleMainLooper(); Thread.sleep(50) } }
        assertTrue(service.posted.toString(), service.posted.any { it.contains("\"ChatBot\"") && it.contains("\"4\"") })
    }
}
