/*
 * Immutable Gson model for one dated item; because every parameter has a default, Kotlin gives it
 * a no-argument constructor.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class DateFieldsItem(
    @SerializedName("itemID")
    val itemID: String? = null,

    @SerializedName("nameCode")
    val nameCode: NameCode? = null,

    @SerializedName("dateValue")
    val dateValue: String? = null
)
