package com.galratra.android.selrator.model

import R8.c_2

/**
 * effectiveDate stays a raw String and is not parsed or validated here.
 */
data class AssignmentStatus(

    @c_2("reasonCode")
    val reasonCode: ReasonCode? = null,

    @c_2("effectiveDate")
    val effectiveDate: String? = null,

    @c_2("statusCode")
    val statusCode: StatusCode? = null
)
