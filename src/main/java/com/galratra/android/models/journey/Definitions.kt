/*
 * Holds the optional controller definition read from the JSON key "MINIAPP_CONTROLLER".
 */
package com.galratra.android.models.journey

import com.google.gson.annotations.SerializedName

data class Definitions(
    @SerializedName("MINIAPP_CONTROLLER")
    var miniappcontroller: MINIAPPCONTROLLER? = null
)
