/*
 * Holds a monthly rate amount and its currency code, both nullable Gson fields.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class MonthlyRateAmount(

	@SerializedName("amountValue")
	val amountValue: Int? = null,

	@SerializedName("currencyCode")
	val currencyCode: String? = null
)
