package com.welnolor.mobilechat

import com.galratra.android.StartApplication
import android.view.ViewGroup
import com.welnolor.mobilechat.ui.ADPChatFragment
import com.welnolor.mobilechat.ui.WaitingRoomView
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J28: a Genesys Cloud live agent joins and answers over the conversation's websocket (the app's
 * WebSocketManager), and over web messaging's socket; the waiting rooms print their lines apart.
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
        screen.send("and my address")
        assertTrue(screen.texts().toString(), screen.waitForText("I have noted \"and my address\""))

        // While the queue keeps the user waiting (as the chat's repository reports it), the waiting
        // rooms print the wait, the queue line, the spinner and the heading apart.
        val chat = screen.sheet<ADPChatFragment>()!!
        chat.chatViewModel.updateUserWaiting(true)
        screen.activity.addContentView(WaitingRoomView(screen.activity).apply { setup(chat.chatViewModel.availability) }, ViewGroup.LayoutParams(-1, -1))
        assertTrue(screen.waitFor(5) {
            screen.apart(R.id.waiting_heading_message, R.id.waiting_secondary_message, R.id.activityIndicator, R.id.waiting_publishing_header) &&
                screen.apart(R.id.transfers_waiting_heading_message, R.id.transfers_waiting_secondary_message, R.id.transfers_activityIndicator, R.id.transfers_waiting_publishing_header)
        })
    }

    /** A user who waits again sees the waiting room again, and its spinner once the queue reopens. */
    @Test
    fun theWaitingRoomComesBackWithItsSpinner() {
        screen = ChatScreen("cloud-live")
        assertTrue(screen.texts().toString(), screen.chooseSubject("Benefits"))
        assertTrue(screen.texts().toString(), screen.waitForText("Agent Ann has joined the chat."))

        val model = screen.sheet<ADPChatFragment>()!!.chatViewModel
        for (waiting in listOf(true, false, true)) {
            model.updateUserWaiting(waiting)
            assertTrue("waiting $waiting", screen.waitFor(5) { (screen.shown(R.id.waiting_heading_message) != null) == waiting })
        }
        val room = generateSequence(screen.shown(R.id.waiting_heading_message)!!.parent) { it.parent }.filterIsInstance<WaitingRoomView>().first()
        room.setup(model.availability!!.copy(open = false))
        room.setup(model.availability)
        assertTrue(screen.waitFor(5) { screen.shown(R.id.activityIndicator) != null })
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

    /** A text sent after web messaging's socket has closed is not reported as sent. */
    @Test
    fun aTextOnAClosedWebMessagingSocketIsNotReportedAsSent() {
        screen = ChatScreen("webmsg-live")
        assertTrue(screen.texts().toString(), screen.chooseSubject("Benefits"))
        assertTrue(screen.texts().toString(), screen.waitForText("Hello, this is Ann"))

        val manager = screen.sheet<ADPChatFragment>()!!.chatViewModel.chatRepository.genCloudMessageManager!!
        // The socket has closed: its listener has closed the outgoing channel.
        manager.webSocketConnection!!.outgoing.close()
        assertFalse(runBlocking { manager.sendUserMessageText("are you there", 1) })
    }
}
