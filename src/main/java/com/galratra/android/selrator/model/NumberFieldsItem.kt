package com.galratra.android.selrator.model

import R8.c_2

/**
 * Fields default to null, so numberValue may be absent rather than zero.
 */
data class NumberFieldsItem(

	@c_2("itemID")
	val itemID: String? = null,

	@c_2("nameCode")
	val nameCode: NameCode? = null,

	@c_2("numberValue")
	val numberValue: Int? = null
)
