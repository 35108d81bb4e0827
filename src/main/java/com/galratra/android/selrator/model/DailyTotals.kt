/*
 * One day's totals for an item: time, quantity, amount, description and pay code breakdown, all
 * nullable.
 */
package com.galratra.android.selrator.model

data class DailyTotals(
    val totalTime: UnitTime?,
    val totalQuantity: TotalQuantity?,
    val totalDescription: String?,
    val payCodeDistributions: List<PayCodeDistributions?>?,
    val totalAmount: UnitAmount?,
    val itemID: String?
)
