package com.galratra.android.selrator.model.time

import R8.c_2

/**
 * Wraps a single nullable codeValue, which defaults to null when not set.
 */
data class ProtocolCode(
    @c_2("codeValue")
    val codeValue: String? = null
)
