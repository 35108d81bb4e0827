package com.galratra.android.selrator.model

import R8.c_2

/**
 * All three fields default to null; any name or code may be missing.
 */
data class NameCode(

	@c_2("shortName")
	val shortName: String? = null,

	@c_2("codeValue")
	val codeValue: String? = null,

	@c_2("longName")
	val longName: String? = null
)
