/*
 * Binds a Target's id to a DELETE that removes the notification_targets row with that id.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class TargetDeleteAdapter : EntityDeleteOrUpdateAdapter<Target>() {
  override fun createQuery(): String = "DELETE FROM `notification_targets` WHERE `id` = ?"

  override fun bind(statement: SQLiteStatement, entity: Target) {
    val _tmpId: Long? = entity.id
    // A null id binds NULL, and since id = NULL is never true in SQL, nothing is deleted.
    if (_tmpId == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, _tmpId)
    }
  }
}
