/*
 * Pairs an optional UnitTime total with an optional item ID.
 */
package com.galratra.android.selrator.model

data class PeriodTotals (
    val totalTime: UnitTime?,
    val itemID: String?
)
