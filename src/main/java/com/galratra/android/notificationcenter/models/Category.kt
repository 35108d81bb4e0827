package com.galratra.android.notificationcenter.models

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2
import androidx.annotation.Keep

@Keep
class Category {

    @field:a_2
    @field:c_2("allowReadFlag")
    var allowReadFlag: Boolean? = null
        private set

    @field:a_2
    @field:c_2("category")
    var category: String? = null
        private set

    @field:a_2
    @field:c_2("expirationMinutes")
    var expirationMinutes: Int? = null
        private set

    @field:a_2
    @field:c_2("maxItems")
    var maxItems: Int? = null
        private set

    @field:a_2
    @field:c_2("showDelete")
    var showDelete: Boolean? = null
        private set

    @field:a_2
    @field:c_2("showReadFlag")
    var showReadFlag: Boolean? = null
        private set
}
