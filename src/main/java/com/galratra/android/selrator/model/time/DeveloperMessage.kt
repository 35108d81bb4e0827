package com.galratra.android.selrator.model.time

import R8.c_2

/**
 * Holds one nullable codeValue, left null when it is not supplied.
 */
data class DeveloperMessage(
    @c_2("codeValue")
    val codeValue: String? = null
)
