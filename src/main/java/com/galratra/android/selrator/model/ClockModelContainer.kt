package com.galratra.android.selrator.model

import R8.SerializedName

/**
 * The serialized key is "Model"; renaming the property leaves that key unchanged.
 */
data class ClockModelContainer(@SerializedName("Model") val model: ClockModel? = null)
