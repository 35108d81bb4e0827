/*
 * Gson-mapped item pairing an ID and string value with a NameCode; each property is null when its
 * key is missing.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class StringFieldsItem(
    @SerializedName("itemID")
    val itemID: String? = null,

    @SerializedName("stringValue")
    val stringValue: String? = null,

    @SerializedName("nameCode")
    val nameCode: NameCode? = null
)
