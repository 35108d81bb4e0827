/*
 * Gson model of an optional start and end date-time, kept as raw strings that default to null.
 */
package com.galratra.android.selrator

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ValidityPeriod(

	@field:SerializedName("startDateTime")
	val startDateTime: String? = null,

	@field:SerializedName("endDateTime")
	val endDateTime: String? = null
)
