/*
 * Holds a push payload's aps block for Gson, mapping the hyphenated mutable-content and
 * content-available keys onto camel-case properties, each defaulting to empty or zero.
 */
package com.galratra.android.notificationcenter.utils

import com.google.gson.annotations.SerializedName

data class Aps(private var alert: String = "",
               private var body: String = "",
               private var category: String = "",
               @SerializedName("mutable-content")
               private var mutableContent: Long = 0,
               @SerializedName("content-available")
               private var contentAvailable: Long = 0)
