/*
 * Gson maps JSON keys codeValue and longName onto these two nullable, defaulted strings.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class WorkLevelCode(

	@SerializedName("codeValue")
	val codeValue: String? = null,

	@SerializedName("longName")
	val longName: String? = null
)
