/*
 * Holds an amount as any Number kind with a currency code; both are nullable but must be passed.
 */
package com.galratra.android.selrator.model

data class UnitAmount(
    val amountValue: Number?,
    val currencyCode: String?
)
