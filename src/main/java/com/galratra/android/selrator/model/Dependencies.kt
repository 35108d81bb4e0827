/*
 * Gson model holding one optional code list under the JSON key "codeList".
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
class Dependencies {
    @Expose
    @SerializedName("codeList")
    var codeList: CodeList? = null
}
