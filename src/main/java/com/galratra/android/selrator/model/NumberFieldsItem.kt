/*
 * Holds one numbered field from JSON: an item ID, its name code and an integer value.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class NumberFieldsItem(

	@SerializedName("itemID")
	val itemID: String? = null,

	@SerializedName("nameCode")
	val nameCode: NameCode? = null,

	@SerializedName("numberValue")
	val numberValue: Int? = null
)
