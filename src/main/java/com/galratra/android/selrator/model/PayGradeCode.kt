package com.galratra.android.selrator.model

import R8.c_2

/**
 * Both fields default to null; equality compares only these two values.
 */
data class PayGradeCode(
    @c_2("codeValue")
    val codeValue: String? = null,
    @c_2("longName")
    val longName: String? = null
)
