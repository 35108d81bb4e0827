package com.galratra.android.selrator.model.time

import R8.c_2

/**
 * Equality compares only codeValue, and two unset instances are equal.
 */
data class ProtocolStatusCode(
    @c_2("codeValue")
    val codeValue: String? = null
)
