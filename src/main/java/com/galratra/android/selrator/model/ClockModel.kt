/*
 * Clock settings: a flag read from JSON key multi_position, plus sor, sorVersion and two API
 * strings, all nullable.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class ClockModel(
    @SerializedName("multi_position")
    val multiposition: Boolean? = null,

    val sor: String? = null,

    val sorVersion: String? = null,

    val timeSettingsAPI: String? = null,

    val employeeScheduleAPI: String? = null
)
