/*
 * Declares access to stored messages: observable reads as LiveData or Flow, a one-shot full read,
 * lookup by an id array, and single, batch and type-filtered writes and deletes.
 */
package com.welnolor.mobilechat.database

import androidx.lifecycle.LiveData

import com.welnolor.mobilechat.models.ADPChatMessage

import kotlinx.coroutines.flow.Flow

interface MessageDao {
    fun getAll(): LiveData<List<ADPChatMessage>>

    fun getAllByChatId(chatId: String): Flow<List<ADPChatMessage>>

    /**
     * Returns a snapshot that does not update; the database builder does not allow main-thread
     * queries, so call it off the main thread.
     */
    fun getAllStatic(): List<ADPChatMessage>

    fun loadAllByIds(ids: IntArray): List<ADPChatMessage>

    fun update(chatMessage: ADPChatMessage)

    fun insert(chatMessage: ADPChatMessage)

    fun insertAll(vararg chatMessage: ADPChatMessage)

    fun delete(chatMessage: ADPChatMessage)

    fun deleteAllMessage();

    fun deleteAllMessagesOfType(type: Int)
}
