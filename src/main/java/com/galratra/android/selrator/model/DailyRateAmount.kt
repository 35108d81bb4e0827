package com.galratra.android.selrator.model

import R8.c_2

/**
 * Both values may be null and default to null.
 */
data class DailyRateAmount(

	@field:c_2("amountValue")
	val amountValue: Double? = null,

	@field:c_2("currencyCode")
	val currencyCode: String? = null
)
