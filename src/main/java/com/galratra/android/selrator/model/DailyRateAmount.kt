/*
 * Gson-mapped daily rate: a numeric amount and its currency code, both null when absent.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class DailyRateAmount(

	@field:SerializedName("amountValue")
	val amountValue: Double? = null,

	@field:SerializedName("currencyCode")
	val currencyCode: String? = null
)
