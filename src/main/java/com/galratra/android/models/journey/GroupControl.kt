/*
 * A Control that holds a list of items, each wrapping an optional GroupItem read from the JSON key
 * "GroupItem".
 */
package com.galratra.android.models.journey

import com.google.gson.annotations.SerializedName

class GroupControl(
    comments: String,
    identifier: String,
    var items: List<Item> = ArrayList(),
) : Control(comments, identifier) {
    /**
     * Because Item is an inner class, each instance keeps a reference to its enclosing
     * GroupControl.
     */
    inner class Item(
        @SerializedName("GroupItem")
        var groupItem: GroupItem? = null
    )
}
