/*
 * Models one node of a group tree parsed by Gson. Each Group carries titles, icons, order values
 * and tokens, plus a list of Category settings and its child Groups, so the JSON can nest to any
 * depth.
 */
package com.galratra.android.notificationcenter.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
class Group {

    @field:Expose
    @field:SerializedName("action")
    var action: String? = null
        private set

    @field:Expose
    @field:SerializedName("categories")
    var categories: List<Category>? = null
        private set

    @field:Expose
    @field:SerializedName("group")
    var group: String? = null
        private set

    /**
     * Child nodes have this same shape, so reading the whole tree means recursing through this
     * list, which is null when the JSON omits it.
     */
    @field:Expose
    @field:SerializedName("groups")
    var groups: List<Group>? = null
        private set

    @field:Expose
    @field:SerializedName("headerOrder")
    var headerOrder: Int? = null
        private set

    @field:Expose
    @field:SerializedName("icon")
    var icon: String? = null
        private set

    @field:Expose
    @field:SerializedName("order")
    var order: Int? = null
        private set

    @field:Expose
    @field:SerializedName("selectedIcon")
    var selectedIcon: String? = null
        private set

    @field:Expose
    @field:SerializedName("subtitle")
    var subtitle: String? = null
        private set

    @field:Expose
    @field:SerializedName("subtitleToken")
    var subtitleToken: String? = null
        private set

    @field:Expose
    @field:SerializedName("title")
    var title: String? = null
        private set

    @field:Expose
    @field:SerializedName("token")
    var token: String? = null
        private set

    @field:Expose
    @field:SerializedName("type")
    var type: String? = null
        private set
}
