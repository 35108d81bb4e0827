package com.galratra.android.selrator.model

import R8.c_2

/**
 * All fields default to null, so callers must handle missing classification data.
 */
data class OccupationalClassificationsItem(

	@c_2("itemID")
	val itemID: String? = null,

	@c_2("classificationCode")
	val classificationCode: ClassificationCode? = null,

	@c_2("nameCode")
	val nameCode: NameCode? = null
)
