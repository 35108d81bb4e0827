/*
 * Gson-mapped groups of custom fields split by type into date, number and string lists; any list
 * or entry may be null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class CustomFieldGroup(

	@field:SerializedName("dateFields")
	val dateFields: List<DateFieldsItem?>? = null,

	@field:SerializedName("numberFields")
	val numberFields: List<NumberFieldsItem?>? = null,

	@field:SerializedName("stringFields")
	val stringFields: List<StringFieldsItem?>? = null
)
