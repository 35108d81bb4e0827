package com.welnolor.mobilechat

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.galratra.android.StartApplication
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J28: a Genesys Cloud live agent joins and answers over the conversation's websocket (the app's WebSocketManager). */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class LiveAgentSocketTest {
    private val screen = ChatScreen("cloud-live")

    @After
    fun close() = screen.close()

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun agentJoinsAndAnswersOverTheSocket() {
        screen.tapChat()

        assertTrue(screen.texts().toString(), screen.waitForText("Benefits"))
        buttons(screen.activity.window.decorView).first { it.text == "Benefits" && it.isShown }.performClick()

        assertTrue(screen.texts().toString(), screen.waitForText("Agent Ann has joined the chat."))
        screen.send("my plan changed")
        assertTrue(screen.texts().toString(), screen.waitForText("I have noted \"my plan changed\""))
        assertTrue(screen.service.posted.contains("my plan changed"))
    }
}
