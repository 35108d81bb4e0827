/*
 * Binds a Target's id, name and hash, in that order, to an INSERT OR REPLACE into
 * notification_targets.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class TargetInsertAdapter : EntityInsertAdapter<Target>() {
  /**
   * With OR REPLACE, a row that clashes on a unique key is deleted and replaced instead of raising
   * a conflict error.
   */
  override fun createQuery(): String = "INSERT OR REPLACE INTO `notification_targets` (`id`,`name`,`hash`) VALUES (?,?,?)"

  override fun bind(statement: SQLiteStatement, entity: Target) {
    val _tmpId: Long? = entity.id
    if (_tmpId == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, _tmpId)
    }
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.hash)
  }
}
