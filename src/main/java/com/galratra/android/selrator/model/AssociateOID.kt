package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The associate OID of the meta's event context, under its "default" key.
 */
class AssociateOID {
    @Expose
    @SerializedName("default")
    var default: String? = null
}
