/*
 * Holds a code value with its short and long names, each of which may be absent in the parsed
 * JSON.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class NameCode(

	@SerializedName("shortName")
	val shortName: String? = null,

	@SerializedName("codeValue")
	val codeValue: String? = null,

	@SerializedName("longName")
	val longName: String? = null
)
