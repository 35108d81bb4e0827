/*
 * Gson-mapped code list entry with a code value, title, links, list items and anyOf entries; every
 * field is nullable and starts as null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
class Value {
    @SerializedName("codeValue")
    @Expose
    var codeValue: String? = null

    @SerializedName("codeListTitle")
    @Expose
    var codeListTitle: String? = null

    @Expose
    var links: List<LinkType?>? = null

    @SerializedName("listItems")
    @Expose
    var listItems: List<ListItem>? = null

    @Expose
    var anyOf: List<AnyOf>? = null
}
