/*
 * Wrapper that holds an optional MiniAppController under the JSON key MiniAppController.
 */
package com.galratra.android.models.journey

import com.galratra.android.models.journey.controllers.MiniAppController
import com.google.gson.annotations.SerializedName

data class MINIAPPCONTROLLER(
        @SerializedName("MiniAppController")
        var miniAppController: MiniAppController? = null
)
