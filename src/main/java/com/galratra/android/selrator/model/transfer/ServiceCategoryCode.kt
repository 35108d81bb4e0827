/*
 * Service category code, serialized as "codeValue"; built without an argument it holds "time".
 */
package com.galratra.android.selrator.model.transfer

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class ServiceCategoryCode(
    @Expose
    @SerializedName("codeValue")
    var codeValue: String = "time"
)
