/*
 * Room data-access interface for notification_targets. It covers insert, delete, lookup by name,
 * and LiveData lists of all targets, some returned as TargetGroupsJoin.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface TargetDao {
    /**
     * With a null id, REPLACE inserts a new row and returns its generated id. Names aren't unique,
     * so the same name can be stored twice.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTarget(target: Target): Long

    @Delete
    fun deleteTarget(target: Target)

    /**
     * SQLite table names are case-insensitive, so notification_Targets reads the
     * notification_targets table.
     */
    @Transaction
    @Query("SELECT * FROM notification_Targets WHERE name = :targetName")
    fun getTargetByNameJoin(targetName: String): LiveData<TargetGroupsJoin?>

    /**
     * Returns null when no target has this name; if several share the name, only the first row is
     * returned.
     */
    @Query("SELECT * FROM notification_Targets WHERE name = :targetName")
    fun getTargetByName(targetName: String): Target?

    @Transaction
    @Query("SELECT * FROM notification_Targets")
    fun getAllTargetsJoin(): LiveData<List<TargetGroupsJoin>>

    @Query("SELECT * FROM notification_Targets")
    fun getTargets(): LiveData<List<Target>>
}
