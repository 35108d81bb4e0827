/*
 * Supplies the objects the chat screens need, built from the ADPChat instance and the Activity
 * given to the constructor. provideChatManager builds a ChatRepository from the ADPChat's request,
 * lifecycle and message handlers and its configuration. The caller supplies the session, message
 * DAO and Gson, which the other provide methods can produce. It may only be called after ADPChat
 * reports that it is initialized.
 */
package com.welnolor.mobilechat.di

import android.app.Activity
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.database.AppDatabase
import com.welnolor.mobilechat.database.MessageDao
import com.welnolor.mobilechat.models.ADPChatSession
import com.welnolor.mobilechat.repository.ChatRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class ChatModule (private val adpChat: ADPChat, private val activity : Activity)   {

    fun provideActivityContext(): Activity {
        return activity
    }

    fun provideAdpChatSingleton() : ADPChat {
        return ADPChat.getInstance(provideActivityContext())
    }

    fun provideChatManager(chatSession: ADPChatSession, messageDao: MessageDao, gson: Gson) : ChatRepository {
        // When isInitialize is false, this throws a RuntimeException instead of building a
        // repository. A missing initialize call therefore surfaces at injection time.
        if (adpChat.isInitialize) {
            return  ChatRepository(adpChat.requestHandler, adpChat.lifecycleHandler, adpChat.chatConfiguration, adpChat.messageHandler, chatSession, messageDao, gson)
        }
        else {
            throw RuntimeException("Chat has not be initialized!!! Please make sure to call initialize with the required arguments.")
        }
    }

    fun provideChatSession() : ADPChatSession {
        return ADPChatSession()
    }

    fun providesMessageDao(activity: Activity): MessageDao {
        return AppDatabase.getInstance(provideActivityContext()).messageDao()
    }

    fun providesGson(): Gson {
        // serializeNulls writes null fields as explicit JSON nulls instead of dropping them from
        // the output.
        return GsonBuilder().serializeNulls().create()
    }
}
