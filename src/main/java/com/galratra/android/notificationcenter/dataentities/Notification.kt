/*
 * Room entity for the notifications table, one row per received notification. Each row is tied to
 * a category by name and to a user by userIdHash. Its indexes serve lookups by notificationId,
 * user and category.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Calendar

@Entity(
    tableName = "notifications",
    indices = [
        Index(value = ["id"], unique = true),
        Index(value = ["notificationId"], unique = true),
        Index(value = ["userIdHash"]),
        Index(value = ["categoryName"])
    ],
    foreignKeys = [
        ForeignKey(
            entity = Category::class,
            parentColumns = ["name"],
            childColumns = ["categoryName"],
            onDelete = ForeignKey.CASCADE)
    ]
)
data class Notification(
        @PrimaryKey(autoGenerate = true)
        val id: Long?,
        val notificationId: String,
        val os_id: Int,
        val title: String,
        val body: String,
        val categoryName: String,
        val deeplink: String,
        val m: String,
        val userIdHash: String,
        val receivedDate: Calendar = Calendar.getInstance(),
        val itemRead: Boolean = false
)
