/*
 * Holds one time-setting entry: an optional flag, validity period and string value, plus a
 * non-null question list.
 */
package com.galratra.android.selrator.model

import com.galratra.android.selrator.ValidityPeriod

data class TimeSettingsValues(
    val indicator: Boolean?,
    val validityPeriod: ValidityPeriod?,
    val value: String?,
    val questions: List<Question>
)
