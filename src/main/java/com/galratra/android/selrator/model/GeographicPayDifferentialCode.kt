/*
 * Nullable code value and long name, which Gson reads from same-named JSON keys.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class GeographicPayDifferentialCode(

    @SerializedName("codeValue")
    val codeValue: String? = null,

    @SerializedName("longName")
    val longName: String? = null)
