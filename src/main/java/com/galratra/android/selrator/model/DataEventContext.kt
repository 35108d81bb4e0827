package com.galratra.android.selrator.model

import com.google.gson.a.a_2
import com.google.gson.a.c_2

class DataEventContext {
    /**
     * Serialized under the key "/associateOID", leading slash included.
     */
    @a_2
    @c_2(a = "/associateOID")
    var associateOID: AssociateOID? = null
}
