package com.galratra.android.selrator.model

import R8.c_2

/**
 * Both fields default to null, so an empty instance is valid.
 */
data class WageLawNameCode(
    @c_2("shortName")
    val shortName: String? = null,
    @c_2("codeValue")
    val codeValue: String? = null,
)
