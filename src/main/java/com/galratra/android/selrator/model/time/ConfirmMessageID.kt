package com.galratra.android.selrator.model.time

import R8.c_2

/**
 * Each of the three ID parts may be null independently of the others.
 */
data class ConfirmMessageID(
    @c_2("schemeName")
    val schemeName: String? = null,

    @c_2("idValue")
    val idValue: String? = null,

    @c_2("schemeAgencyName")
    val schemeAgencyName: String? = null
)
