package com.welnolor.mobilechat

import com.galratra.android.StartApplication
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J28: a Genesys Cloud live agent joins and answers over the conversation's websocket (the app's
 * WebSocketManager), and over web messaging's socket.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class LiveAgentSocketTest {
    private lateinit var screen: ChatScreen

    @After
    fun close() = screen.close()

    @Test
    fun agentJoinsAndAnswersOverTheSocket() {
        screen = ChatScreen("cloud-live")

        assertTrue(screen.texts().toString(), screen.chooseSubject("Benefits"))
        // The subject panel gives way to the conversation's.
        assertTrue(screen.waitFor { screen.shown(R.id.subjectrecyclerView) == null && screen.shown(R.id.etNewMessageText) != null })

        assertTrue(screen.texts().toString(), screen.waitForText("Agent Ann has joined the chat."))
        screen.send("my plan changed")
        assertTrue(screen.texts().toString(), screen.waitForText("I have noted \"my plan changed\""))
        assertTrue(screen.service.posted.contains("my plan changed"))
    }

    @Test
    fun agentAnswersOverWebMessaging() {
        screen = ChatScreen("webmsg-live")

        assertTrue(screen.texts().toString(), screen.chooseSubject("Benefits"))

        assertTrue(screen.texts().toString(), screen.waitForText("Hello, this is Ann"))
        screen.send("my plan changed")
        assertTrue(screen.texts().toString(), screen.waitForText("I have noted \"my plan changed\""))
        assertTrue(screen.service.posted.contains("my plan changed"))
    }
}
