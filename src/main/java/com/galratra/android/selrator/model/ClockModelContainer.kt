/*
 * Wraps an optional clock model that Gson reads from or writes to the JSON key "Model".
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class ClockModelContainer(@SerializedName("Model") val model: ClockModel? = null)
