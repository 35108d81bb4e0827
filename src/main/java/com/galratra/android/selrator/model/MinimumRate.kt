package com.galratra.android.selrator.model

import R8.c_2

/**
 * Every field is nullable and defaults to null, so any may be absent.
 */
data class MinimumRate(

	@c_2("amountValue")
	val amountValue: Int? = null,

	@c_2("baseMultiplierValue")
	val baseMultiplierValue: Int? = null,

	@c_2("baseUnitCode")
	val baseUnitCode: BaseUnitCode? = null,

	@c_2("currencyCode")
	val currencyCode: String? = null
)
