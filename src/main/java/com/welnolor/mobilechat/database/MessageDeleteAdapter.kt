/*
 * Deletes one message row by id, binding the id to the single placeholder, or NULL when absent,
 * which deletes nothing since id = NULL never matches.
 */
package com.welnolor.mobilechat.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import com.welnolor.mobilechat.models.ADPChatMessage

class MessageDeleteAdapter : EntityDeleteOrUpdateAdapter<ADPChatMessage>() {

    override fun createQuery() = "DELETE FROM `message` WHERE `id` = ?"

    override fun bind(statement: SQLiteStatement, entity: ADPChatMessage) {
        val id: Long? = entity.id
        if (id == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, id)
        }
    }
}
