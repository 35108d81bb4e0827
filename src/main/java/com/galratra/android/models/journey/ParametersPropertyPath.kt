package com.galratra.android.models.journey

import com.google.gson.annotations.SerializedName

/**
 * Parameters property path
 *
 */

data class ParametersPropertyPath(
        @SerializedName("ValueOfVariable")
        var valueOfVariable: ValueOfVariable? = null

)
