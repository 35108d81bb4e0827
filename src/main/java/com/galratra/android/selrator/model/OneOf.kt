/*
 * Gson-mapped holder that pairs an optional attributes object with an optional value; each stays
 * null when its JSON key is absent.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Suppress("ClassNaming")
@Keep
class OneOf {
    @SerializedName("attributes")
    @Expose
    var attributes: Attributes? = null

    @SerializedName("value")
    @Expose
    var value: Value? = null
}
