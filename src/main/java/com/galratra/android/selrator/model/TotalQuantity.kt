/*
 * Describes an amount with an optional number, unit code and time-unit code.
 */
package com.galratra.android.selrator.model

data class TotalQuantity(
    val quantityValue: Number?,
    val unitCode: CodeType?,
    val unitTimeCode: CodeType?
)
