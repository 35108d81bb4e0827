/*
 * Declares the Room database exposing the message DAO; its companion builds the instance from the
 * given context's application context.
 */
package com.welnolor.mobilechat.database

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import com.welnolor.mobilechat.SingletonHolder

abstract class AppDatabase : RoomDatabase() {

    abstract fun messageDao(): MessageDao

    companion object : SingletonHolder<AppDatabase, Context>({
        /**
         * A missing migration makes Room rebuild this file, losing stored messages.
         */
        Room.databaseBuilder(it.applicationContext, AppDatabase::class.java, "ADPChatMessage.db")
            .fallbackToDestructiveMigration()
            .build()
    })
}
