/*
 * Bundles a nullable amount, pay code, quantity, time and item ID; all five must be passed.
 */
package com.galratra.android.selrator.model

data class PayCodeDistributions(
    val unitAmount: UnitAmount?,
    val payCode: CodeType?,
    val unitQuantity: TotalQuantity?,
    val unitTime: UnitTime?,
    val itemID: String?
)
