package com.galratra.android.selrator.model

import R8.c_2

/**
 * Both fields default to null, so an empty instance is allowed.
 */
data class TypeCode(
    @c_2("codeValue")
    val codeValue: String? = null,

    @c_2("longName")
    val longName: String? = null
)
