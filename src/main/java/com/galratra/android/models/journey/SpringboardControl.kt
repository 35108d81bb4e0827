/*
 * Models a springboard control as a Control that holds a list of items and a list of
 * OnSelectionChangeItemPropertyValue entries, both starting as empty mutable lists. Each item is a
 * wrapper whose optional fields are read by Gson from the keys SpringboardItem, FlexibleSpaceItem
 * or LineSpaceItem.
 */
package com.galratra.android.models.journey

import com.google.gson.annotations.SerializedName

class SpringboardControl(
    comments: String,
    identifier: String,
    /*
    All items can be either of type springboard, flexibleSpace or lineSpace
     */
    var items: MutableList<Item> = mutableListOf(),
    var onSelectionChangeItemPropertyValues:
        MutableList<OnSelectionChangeItemPropertyValue> = mutableListOf()
) : Control(comments, identifier) {

    /**
     * Declared inner, so every Item carries a reference to its enclosing SpringboardControl; all
     * three fields default to null.
     */
    inner class Item (
        @SerializedName("SpringboardItem")
        var springboardItem: SpringboardItem? = null,
        @SerializedName("FlexibleSpaceItem")
        var flexibleSpaceItem: FlexibleSpaceItem? = null,
        @SerializedName("LineSpaceItem")
        var lineSpaceItem: LineSpaceItem? = null
    )
}
