package com.welnolor.mobilechat

import com.galratra.android.StartApplication
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J27: the main screen's chat talks with the bot, then hands over to a live agent over REST. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class ChatScreenTest {
    private lateinit var screen: ChatScreen

    @After
    fun close() = screen.close()

    @Test
    fun botAnswersThenAnAgentTakesOver() {
        screen = ChatScreen("bot")

        assertTrue(screen.texts().toString(), screen.waitForText("Ask me anything"))
        screen.send("how is overtime paid")
        assertTrue(screen.texts().toString(), screen.waitForText("it has 4 word(s)"))

        screen.send("agent please")
        assertTrue(screen.texts().toString(), screen.waitForText("Hello, this is Ann", 60))
    }
}
