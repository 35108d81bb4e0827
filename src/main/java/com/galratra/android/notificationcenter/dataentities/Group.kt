/*
 * Room entity for the notification_group table, one row per group holding display text, icons,
 * action, type and two ordering values. The unique index on groupId means a REPLACE insert with a
 * repeated groupId deletes the old row before writing the new one.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
        tableName = "notification_group",
        indices = [Index(value = ["groupId"], unique = true)]
)
class Group(
        @PrimaryKey(autoGenerate = true)
        var id: Long?,
        var groupId: Long?,
        var targetId: Long?,
        val name: String,
        val title: String,
        val token: String,
        val subtitle: String,
        val subtitleToken: String,
        val icon: String,
        val selectedIcon: String,
        val action: String,
        val type: String,
        val itemOrder: Int,
        val headerOrder: Int)
