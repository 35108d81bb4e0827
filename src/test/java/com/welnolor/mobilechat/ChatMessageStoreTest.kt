/*
 * Exercises the chat's Room message DAO through the app database, using Robolectric's application,
 * inside runBlocking on Dispatchers.IO. It inserts messages for two chat IDs and reads chat-1 back
 * by taking the first emission of the DAO's Flow. It then updates and deletes rows that were read
 * back from the store, and reads again.
 */
package com.welnolor.mobilechat

import org.robolectric.RuntimeEnvironment
import android.app.Application
import com.welnolor.mobilechat.database.AppDatabase
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.models.MessageType
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J29: the chat's Room store keeps each chat's messages, in order, through update and delete. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatMessageStoreTest {
    @Test
    fun storesUpdatesAndDeletesTheMessagesOfOneChat() = runBlocking(Dispatchers.IO) {
        val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).messageDao()
        dao.insert(ADPChatMessage(null, true, false, "chat-1", MessageType.BASIC_OUTGOING, Date(1000), "hello"))
        dao.insert(ADPChatMessage(null, false, true, "chat-1", MessageType.BASIC_INCOMING, Date(2000), "{\"body\":\"hi\"}"))
        dao.insert(ADPChatMessage(null, false, true, "chat-2", MessageType.BASIC_INCOMING, Date(3000), "other chat"))

        // first() takes the current contents and cancels the Flow. The chat-2 message is left out,
        // and the two chat-1 rows come back in insertion order, which is also their date order.
        val stored = dao.getAllByChatId("chat-1").first()
        assertEquals(listOf("hello", "{\"body\":\"hi\"}"), stored.map { it.body })
        assertEquals(MessageType.BASIC_INCOMING, stored[1].type)

        // The row read back is used because copy keeps every field but the body, so the update
        // targets the same stored row.
        dao.update(stored[0].copy(body = "hello again"))
        dao.delete(stored[1])
        assertEquals(listOf("hello again"), dao.getAllByChatId("chat-1").first().map { it.body })
    }
}
