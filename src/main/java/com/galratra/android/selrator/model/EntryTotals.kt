/*
 * Groups an entry's totals: time, quantity, amount, type code, description, pay code distributions
 * and an item ID, all nullable.
 */
package com.galratra.android.selrator.model

data class EntryTotals(
    val totalTime: UnitTime?,
    val totalQuantity: TotalQuantity?,
    val totalTypeCode: CodeType?,
    val totalDescription: String?,
    val payCodeDistributions: List<PayCodeDistributions>?,
    val totalAmount: UnitAmount?,
    val itemID: String?
)
