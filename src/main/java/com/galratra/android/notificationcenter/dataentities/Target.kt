/*
 * Room entity storing a notification target by name and hash; groups point to it through targetId.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notification_targets")
class Target(
        @PrimaryKey(autoGenerate = true)
        var id: Long?,
        var name: String,
        var hash: String)
