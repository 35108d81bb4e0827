/*
 * Room data-access interface for notification_group. It offers blocking lookups by name, by target
 * or of all rows, a LiveData lookup by name that re-emits when the table changes, and an insert
 * that returns the row id.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface GroupDao {
    @Query("SELECT * from notification_group WHERE name = :groupName ")
    fun getGroup(groupName: String): List<Group>

    @Query("SELECT * from notification_group WHERE name = :groupName ")
    fun getLiveGroup(groupName: String): LiveData<List<Group>>

    @Query("SELECT * from notification_group where targetId = :targetId")
    fun getGroupsForTargetID(targetId: Long): List<Group>

    /**
     * REPLACE deletes any row that clashes on id or on the unique groupId, then inserts this one.
     * With a null id, SQLite assigns a fresh id, which is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGroup(group: Group): Long

    @Query("SELECT * from notification_group")
    fun getGroups(): List<Group>

    /**
     * Runs the read inside a single transaction, so every GroupJoin in the result comes from the
     * same database state.
     */
    @Transaction
    @Query("SELECT * from notification_group")
    fun getGroupsJoin(): List<GroupJoin>
}
