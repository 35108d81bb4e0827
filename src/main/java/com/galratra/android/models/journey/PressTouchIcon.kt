/*
 * Wraps the press-touch icon, read from the JSON key IconWithName.
 */
package com.galratra.android.models.journey

import com.google.gson.annotations.SerializedName

data class PressTouchIcon(
        @SerializedName("IconWithName")
        val iconWithName: IconWithName
)
