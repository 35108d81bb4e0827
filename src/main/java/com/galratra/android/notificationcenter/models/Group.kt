package com.galratra.android.notificationcenter.models

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2
import androidx.annotation.Keep

/**
 * Every property defaults to null and has a private setter, so readers must treat each value as
 * possibly absent.
 */
@Keep
class Group {

    @field:a_2
    @field:c_2("action")
    var action: String? = null
        private set

    @field:a_2
    @field:c_2("categories")
    var categories: List<Category>? = null
        private set

    @field:a_2
    @field:c_2("group")
    var group: String? = null
        private set

    /**
     * Child groups use this same type, so groups can nest to any depth.
     */
    @field:a_2
    @field:c_2("groups")
    var groups: List<Group>? = null
        private set

    @field:a_2
    @field:c_2("headerOrder")
    var headerOrder: Int? = null
        private set

    @field:a_2
    @field:c_2("icon")
    var icon: String? = null
        private set

    @field:a_2
    @field:c_2("order")
    var order: Int? = null
        private set

    @field:a_2
    @field:c_2("selectedIcon")
    var selectedIcon: String? = null
        private set

    @field:a_2
    @field:c_2("subtitle")
    var subtitle: String? = null
        private set

    @field:a_2
    @field:c_2("subtitleToken")
    var subtitleToken: String? = null
        private set

    @field:a_2
    @field:c_2("title")
    var title: String? = null
        private set

    @field:a_2
    @field:c_2("token")
    var token: String? = null
        private set

    @field:a_2
    @field:c_2("type")
    var type: String? = null
        private set
}
