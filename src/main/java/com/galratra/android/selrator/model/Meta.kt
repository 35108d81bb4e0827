package com.galratra.android.selrator.model

import R8.SerializedField
import R8.SerializedName

import androidx.annotation.Keep

/**
 * Serialized names are slash-separated paths, not single keys. Property names flatten them, e.g.
 * eventNameCodeCodeValue for /eventNameCode/codeValue.
 */
@Keep
class Meta {

    @SerializedField
    @SerializedName("/serviceCategoryCode/codeValue")
    var serviceCategoryCodeCodeValue: String? = null

    @SerializedField
    @SerializedName("/eventNameCode/codeValue")
    var eventNameCodeCodeValue: String? = null

    @SerializedField
    @SerializedName("/data/eventContext")
    var eventContext: EventContext? = null

    @SerializedField
    @SerializedName("/data/transforms")
    var dataTransforms : List<DataTransform>? = null
}
