/*
 * Pairs a nullable validity period with a nullable locale time zone code.
 */
package com.galratra.android.selrator.model

import com.galratra.android.selrator.ValidityPeriod

data class TimeServiceUserLocales(
    val validityPeriod: ValidityPeriod?,
    val localeTimeZonecode: CodeType?
)
