/*
 * Maps event metadata from JSON with Gson: service category and event name codes, the event
 * context and a list of data transforms.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
class Meta {

    /**
     * Gson reads each slash path as one literal key, so "/eventNameCode/codeValue" is matched
     * whole and not as nested objects.
     */
    @Expose
    @SerializedName("/serviceCategoryCode/codeValue")
    var serviceCategoryCodeCodeValue: String? = null

    @Expose
    @SerializedName("/eventNameCode/codeValue")
    var eventNameCodeCodeValue: String? = null

    @Expose
    @SerializedName("/data/eventContext")
    var eventContext: EventContext? = null

    @Expose
    @SerializedName("/data/transforms")
    var dataTransforms : List<DataTransform>? = null
}
