/*
 * Wraps the MessageDao taken from AppDatabase for chat messages. Reads return LiveData filtered by
 * the current chatId. Each write is handed to its own AsyncTask subclass, so the DAO call runs in
 * the background instead of on the calling thread. Writes return before the DAO work finishes and
 * report no result, so callers see changes only through the LiveData. Set chatId before calling
 * getAllMessages.
 */
package com.welnolor.mobilechat.database

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.welnolor.mobilechat.models.ADPChatMessage

class MessageRepository(application: Application) {
    private val messageDao: MessageDao = AppDatabase.getInstance(application).messageDao()

    /**
     * Empty by default. getAllMessages queries with the value held at call time, so changing this
     * later does not retarget LiveData that was already returned.
     */
    var chatId: String = ""

    fun getAllMessages(): LiveData<List<ADPChatMessage>> {
        return messageDao.getAllByChatId(chatId)
    }

    fun insert(message: ADPChatMessage) {
        InsertAsyncTask(messageDao).execute(message)
    }

    fun update(message: ADPChatMessage) {
        UpdateAsyncTask(messageDao).execute(message)
    }

    fun delete(message: ADPChatMessage) {
        DeleteAsyncTask(messageDao).execute(message)
    }

    fun deleteAllMessages() {
        DeleteAllAsyncTask(messageDao).execute()
    }

    fun deleteAllMessagesOfType(type: ADPChatMessage.Type) {
        DeleteAllOfTypeAsyncTask(messageDao).execute(type)
    }

    private class DeleteAsyncTask(private val messageDao: MessageDao) : AsyncTask<ADPChatMessage, Void, Void>() {

        override fun doInBackground(vararg params: ADPChatMessage): Void? {
            messageDao.delete(params[0])
            return null
        }
    }

    /**
     * Typed for message parameters but started with none; the body ignores params, so execute()
     * with no arguments is enough.
     */
    private class DeleteAllAsyncTask(private val messageDao: MessageDao) : AsyncTask<ADPChatMessage, Void, Void>() {

        override fun doInBackground(vararg params: ADPChatMessage): Void? {
            messageDao.deleteAllMessage()
            return null
        }
    }

    /**
     * Converts the enum to its stored integer with Converters inside the background task, then
     * deletes by that value.
     */
    private class DeleteAllOfTypeAsyncTask(private val messageDao: MessageDao) : AsyncTask<ADPChatMessage.Type, Void, Void>() {

        override fun doInBackground(vararg params: ADPChatMessage.Type): Void? {
            messageDao.deleteAllMessagesOfType(Converters().messageTypeToInt(params[0]))
            return null
        }
    }

    private class UpdateAsyncTask(private val messageDao: MessageDao) : AsyncTask<ADPChatMessage, Void, Void>() {

        override fun doInBackground(vararg params: ADPChatMessage): Void? {
            messageDao.update(params[0])
            return null
        }
    }

    private class InsertAsyncTask(private val messageDao: MessageDao) : AsyncTask<ADPChatMessage, Void, Void>() {

        override fun doInBackground(vararg params: ADPChatMessage): Void? {
            messageDao.addMessage(params[0])
            return null
        }
    }
}
