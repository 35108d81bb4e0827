package com.galratra.android.selrator.model

import R8.c_2

/**
 * Both fields are nullable and default to null, so ReasonCode() is valid.
 */
data class ReasonCode(
    @c_2("codeValue")
    val codeValue: String? = null,
    @c_2("longName")
    val longName: String? = null
)
