package com.welnolor.mobilechat

import android.view.View
import com.galratra.android.StartApplication
import com.welnolor.mobilechat.ui.SurveyFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J29: when the bot ends the main screen's chat with a survey, the rated answers are posted to the
 * service; a thumbs-up on a bot answer that asks for inline feedback is posted to the bot.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class ChatSurveyTest {
    private lateinit var screen: ChatScreen

    @After
    fun close() = screen.close()

    @Test
    fun ratingIsPostedWhenTheBotEndsTheChat() {
        screen = ChatScreen("bot")
        assertTrue(screen.waitForText("Ask me anything"))
        screen.send("bye")

        var survey: SurveyFragment? = null
        screen.waitFor {
            survey = screen.activity.supportFragmentManager.fragments.firstNotNullOfOrNull { f ->
                f as? SurveyFragment ?: f.childFragmentManager.fragments.firstNotNullOfOrNull { it as? SurveyFragment }
            }
            survey != null
        }
        val view = survey!!.requireDialog().window!!.decorView
        view.findViewById<View>(R.id.star4).performClick()
        view.findViewById<View>(R.id.submit_survey).performClick()
        screen.waitFor(5) { screen.service.posted.any { it.contains("\"ChatBot\"") } }
        assertTrue(screen.service.posted.toString(), screen.service.posted.any { it.contains("\"ChatBot\"") && it.contains("\"4\"") })
        // The survey's confirmation shows for 2.5 s, then the survey closes and ends the chat.
        assertTrue(screen.waitFor(10) { !survey!!.isAdded })
    }

    @Test
    fun thumbsUpOnAnAnswerIsPostedAsFeedback() {
        screen = ChatScreen("bot")
        assertTrue(screen.waitForText("Ask me anything"))
        screen.send("how is overtime paid")
        assertTrue(screen.waitForText("it has 4 word(s)"))

        screen.shown(R.id.inline_up_button)!!.performClick()
        screen.waitFor(5) { screen.service.posted.any { it.contains("thumbsUp") } }
        assertTrue(screen.service.posted.toString(), screen.service.posted.any { it.contains("thumbsUp") && it.contains("word-count") })
    }
}
