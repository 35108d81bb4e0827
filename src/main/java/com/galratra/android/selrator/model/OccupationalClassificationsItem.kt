/*
 * Holds one occupational classification from JSON: its item ID, classification code and name code,
 * all nullable.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class OccupationalClassificationsItem(

	@SerializedName("itemID")
	val itemID: String? = null,

	@SerializedName("classificationCode")
	val classificationCode: ClassificationCode? = null,

	@SerializedName("nameCode")
	val nameCode: NameCode? = null
)
