/*
 * Room entity for table notification_category; a null id on insert lets SQLite assign one, and the
 * defaults give 100 max items with every flag on.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notification_category")
data class Category(
    @PrimaryKey(autoGenerate = true) var id: Long?,
    var groupId: Long,
    val name: String,
    val expirationMinutes: Int = 0,
    val maxItems: Int = 100,
    val showDelete: Boolean = true,
    val allowReadFlag: Boolean = true,
    val showReadFlag: Boolean = true
)
