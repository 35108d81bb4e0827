/*
 * Carries an optional associate identifier for Gson.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataEventContext {
    /**
     * Serialized under a key with a leading slash; null until set.
     */
    @Expose
    @SerializedName(value = "/associateOID")
    var associateOID: AssociateOID? = null
}
