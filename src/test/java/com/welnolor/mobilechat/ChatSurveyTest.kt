/*
 * Exercises the end-of-chat survey and the inline thumbs on bot answers, and checks the request
 * bodies the loopback chat service records in service.posted. The survey tests send "bye", wait
 * for the SurveyFragment sheet, pick the second star and submit. They then check the post, the
 * dismissal when the app is backgrounded, and that a double submit posts once. The thumbs tests
 * ask a question and tap the answer's up or down button. They then check the posted feedback, the
 * row's state after it is bound again, and the feedback sheet.
 */
package com.welnolor.mobilechat

import com.galratra.android.tap
import android.view.View
import com.galratra.android.StartApplication
import com.welnolor.mobilechat.ui.FeedbackFragment
import com.welnolor.mobilechat.ui.SurveyFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J29: when the bot ends the main screen's chat with a survey, the rated answers are posted to the
 * service; a thumbs-up on a bot answer that asks for inline feedback is posted to the bot, and a
 * thumbs-down opens the feedback sheet.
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
        // The lambda stores the found sheet in the outer var so later steps can use it. The wait's
        // result is ignored, so a missing sheet fails at the !! below instead.
        screen.waitFor { survey = screen.sheet(); survey != null }
        // The survey's views live in its dialog's window, not the activity's, so they are looked
        // up there.
        val view = survey!!.requireDialog().window!!.decorView
        // The second star is the rating that the post must carry as "2".
        tap(view.findViewById<View>(R.id.star2))
        tap(view.findViewById<View>(R.id.submit_survey))
        // Waits without asserting, so the next line can fail with the whole posted list as its
        // message.
        screen.waitFor(5) { screen.service.posted.any { it.contains("\"ChatBot\"") } }
        assertTrue(screen.service.posted.toString(), screen.service.posted.any { it.contains("\"ChatBot\"") && it.contains("\"2\"") })
        // The survey's confirmation shows for 2.5 s, then the survey closes and ends the chat.
        assertTrue(screen.waitFor(10) { !survey!!.isAdded })
    }

    /** The user leaves the app while the confirmation shows; the sheets still close on time. */
    @Test
    fun theSurveyClosesWhenTheAppGoesToTheBackgroundAfterSubmit() {
        screen = ChatScreen("bot")
        assertTrue(screen.waitForText("Ask me anything"))
        screen.send("bye")

        var survey: SurveyFragment? = null
        screen.waitFor { survey = screen.sheet(); survey != null }
        val view = survey!!.requireDialog().window!!.decorView
        tap(view.findViewById<View>(R.id.star2))
        tap(view.findViewById<View>(R.id.submit_survey))
        // Steps the activity through pause, state saving and stop, as leaving the app does, while
        // the confirmation is still pending.
        screen.controller.pause().saveInstanceState(android.os.Bundle()).stop()
        assertTrue(screen.waitFor(10) { !survey!!.isAdded })
        // Returns the activity to resumed before the teardown ends the chat.
        screen.controller.start().resume()
    }

    @Test
    fun aSecondTapOnSubmitSendsTheRatingOnce() {
        screen = ChatScreen("bot")
        assertTrue(screen.waitForText("Ask me anything"))
        screen.send("bye")

        var survey: SurveyFragment? = null
        screen.waitFor { survey = screen.sheet(); survey != null }
        val view = survey!!.requireDialog().window!!.decorView
        tap(view.findViewById<View>(R.id.star2))
        tap(view.findViewById<View>(R.id.submit_survey))
        // The second tap follows the first before the test waits at all.
        tap(view.findViewById<View>(R.id.submit_survey))
        assertTrue(screen.waitFor(10) { !survey!!.isAdded })
        // Exactly one post may carry both the ChatBot marker and the rating.
        assertEquals(screen.service.posted.toString(), 1, screen.service.posted.count { it.contains("\"ChatBot\"") && it.contains("\"2\"") })
    }

    @Test
    fun thumbsUpOnAnAnswerIsPostedAsFeedback() {
        screen = ChatScreen("bot")
        assertTrue(screen.waitForText("Ask me anything"))
        screen.send("how is overtime paid")
        assertTrue(screen.waitForText("it has 4 word(s)"))

        // shown returns the first visible up button in the view tree.
        tap(screen.shown(R.id.inline_up_button)!!)
        screen.waitFor(5) { screen.service.posted.any { it.contains("thumbsUp") } }
        // The post must name both thumbsUp and word-count.
        assertTrue(screen.service.posted.toString(), screen.service.posted.any { it.contains("thumbsUp") && it.contains("word-count") })
    }

    /** The answer's row, bound again when the next message is sent, keeps the thumbs-up as chosen. */
    @Test
    fun aThumbsUpStaysChosenWhenTheAnswerIsShownAgain() {
        screen = ChatScreen("bot")
        assertTrue(screen.waitForText("Ask me anything"))
        screen.send("how is overtime paid")
        assertTrue(screen.waitForText("it has 4 word(s)"))
        tap(screen.shown(R.id.inline_up_button)!!)
        // The thank-you line shows once the thumb is taken, and the next send makes the list bind
        // its rows again.
        assertTrue(screen.waitFor(5) { screen.shown(R.id.inline_thankYouTextView) != null })

        screen.send("and on holidays")
        assertTrue(screen.waitForText("it has 3 word(s)"))
        val list = screen.activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // Scans only the list's attached children, so the answer's row must still be on screen
        // after the new exchange.
        val thanked = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.inline_thankYouTextView)?.isShown == true }
        assertEquals(1, thanked.size)
        // The chosen thumb keeps full opacity while the other is dimmed to half.
        assertEquals(1f, thanked[0].findViewById<View>(R.id.inline_up_button).alpha)
        assertEquals(0.5f, thanked[0].findViewById<View>(R.id.inline_down_button).alpha)
    }

    @Test
    fun thumbsDownOpensTheFeedbackSheetAndTheThanksReplacesThePrompt() {
        screen = ChatScreen("bot")
        assertTrue(screen.waitForText("Ask me anything"))
        screen.send("how is overtime paid")
        assertTrue(screen.waitForText("it has 4 word(s)"))

        // Posts made before the thumbs-down are set aside, so the check below sees only new ones.
        val before = screen.service.posted.size
        assertTrue(tap(screen.shown(R.id.inline_down_button)!!))
        var sheet: FeedbackFragment? = null
        assertTrue(screen.waitFor(5) { sheet = screen.sheet(); sheet != null })
        // The thanks takes the prompt's place, and the thumbs go with the prompt.
        assertTrue(screen.waitFor(5) { screen.shown(R.id.inline_thankYouTextView) != null && screen.shown(R.id.inline_questionTextView) == null })
        assertTrue(screen.shown(R.id.inline_up_button) == null)

        // The thumbsDown post is expected once the sheet's Close control is tapped, with no
        // thumbsUp among the new posts.
        assertTrue(tap(sheet!!.requireDialog().window!!.decorView, "Close"))
        screen.waitFor(5) { screen.service.posted.any { it.contains("thumbsDown") } }
        val posted = screen.service.posted.drop(before)
        assertTrue(posted.toString(), posted.any { it.contains("thumbsDown") } && posted.none { it.contains("thumbsUp") })
    }
}
