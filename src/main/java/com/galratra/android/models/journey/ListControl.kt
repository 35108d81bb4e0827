/*
 * Control model for a list: each entry wraps one ListItem, and three flags mark selected items,
 * preselect the first entry and allow searching.
 */
package com.galratra.android.models.journey

import com.google.gson.annotations.SerializedName

/**
 * List control
 *
 */

class ListControl(comments: String, identifier: String, var items: MutableList<com.galratra.android.models.journey.ListControl.Item> = mutableListOf(),
                  var isIndicateSelectedItems: Boolean = false,
                  var selectFirstItemByDefault: Boolean = false,
                  var searchable: Boolean = false) : Control(comments, identifier) {
    /**
     * This nested Item hides the top-level Item class, so the items list names it by its full
     * path.
     */
    inner class Item (
            @SerializedName("ListItem")
            var listItem: ListItem
            )
}
