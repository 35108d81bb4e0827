/*
 * Pairs an Attributes object with a Value, which Gson reads and writes under the JSON names
 * "attributes" and "value".
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
class AnyOf {

    @SerializedName("attributes")
    @Expose
    var attributes: Attributes? = null

    @SerializedName("value")
    @Expose
    var value: Value? = null
}
