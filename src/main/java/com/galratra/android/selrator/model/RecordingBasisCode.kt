package com.galratra.android.selrator.model

import R8.c_2

/**
 * Both fields are nullable and default to null, so RecordingBasisCode() is valid.
 */
data class RecordingBasisCode(
    @c_2("codeValue")
    val codeValue: String? = null,
    @c_2("longName")
    val longName: String? = null
)
