package com.galratra.android.notificationcenter.dataentities

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A group with the groups nested under it and its categories (each child's groupId is this
 * group's id).
 */
class GroupJoin {
    @Embedded
    lateinit var group: Group

    @Relation(parentColumn = "id", entityColumn = "groupId")
    var groups: List<Group> = ArrayList()

    @Relation(parentColumn = "id", entityColumn = "groupId")
    var categories: List<Category> = ArrayList()
}
