/*
 * Optional pay-period hour count and unit code, read by Gson from matching JSON keys.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class StandardPayPeriodHours(
	@SerializedName("hoursQuantity")
	val hoursQuantity: Int? = null,
	@SerializedName("unitCode")
	val unitCode: WorkAssignmentUnitCode? = null
)
