/*
 * Holds an officer type code and its long name, both optional Gson fields.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class OfficerTypeCode(

	@SerializedName("codeValue")
	val codeValue: String? = null,

	@SerializedName("longName")
	val longName: String? = null
)
