package com.galratra.android.notificationcenter.dataentities

import androidx.room.Embedded
import androidx.room.Relation

/** A notification target with its groups (each group's targetId is this target's id). */
class TargetGroupsJoin {
    @Embedded
    lateinit var target: Target

    @Relation(entity = Group::class, parentColumn = "id", entityColumn = "targetId")
    var groups: List<GroupJoin> = ArrayList()
}
