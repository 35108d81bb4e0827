/*
 * Holds a minimum rate read through Gson: an amount, a base multiplier, a base unit and a
 * currency, all nullable.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class MinimumRate(

	@SerializedName("amountValue")
	val amountValue: Int? = null,

	@SerializedName("baseMultiplierValue")
	val baseMultiplierValue: Int? = null,

	@SerializedName("baseUnitCode")
	val baseUnitCode: BaseUnitCode? = null,

	@SerializedName("currencyCode")
	val currencyCode: String? = null
)
