package com.galratra.android.selrator.model

import R8.c_2

/**
 * Each list and each of its elements may be null, and all default to null.
 */
data class CustomFieldGroup(

	@field:c_2("dateFields")
	val dateFields: List<DateFieldsItem?>? = null,

	@field:c_2("numberFields")
	val numberFields: List<NumberFieldsItem?>? = null,

	@field:c_2("stringFields")
	val stringFields: List<StringFieldsItem?>? = null
)
