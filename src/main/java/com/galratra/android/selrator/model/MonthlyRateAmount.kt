package com.galratra.android.selrator.model

import R8.c_2

/**
 * Both fields default to null, so amount and currency may be absent.
 */
data class MonthlyRateAmount(

	@c_2("amountValue")
	val amountValue: Int? = null,

	@c_2("currencyCode")
	val currencyCode: String? = null
)
