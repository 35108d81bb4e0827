package com.galratra.android.selrator.model.time

import R8.c_2

/**
 * codeValue is a plain nullable String, so no set of allowed values is enforced.
 */
data class MessageTypeCode(
    @c_2("codeValue")
    val codeValue: String? = null
)
