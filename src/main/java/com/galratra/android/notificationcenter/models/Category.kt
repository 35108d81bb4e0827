/*
 * Holds one category's settings for read flags, deletion, expiry and item limits, as read from
 * JSON. Gson fills each field by its serialized name, and a field stays null when its key is
 * missing.
 */
package com.galratra.android.notificationcenter.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
class Category {

    @field:Expose
    @field:SerializedName("allowReadFlag")
    var allowReadFlag: Boolean? = null
        private set

    @field:Expose
    @field:SerializedName("category")
    var category: String? = null
        private set

    @field:Expose
    @field:SerializedName("expirationMinutes")
    var expirationMinutes: Int? = null
        private set

    @field:Expose
    @field:SerializedName("maxItems")
    var maxItems: Int? = null
        private set

    @field:Expose
    @field:SerializedName("showDelete")
    var showDelete: Boolean? = null
        private set

    @field:Expose
    @field:SerializedName("showReadFlag")
    var showReadFlag: Boolean? = null
        private set
}
