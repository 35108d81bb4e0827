/*
 * Immutable holder of an allocation's three codes and item ID, all nullable.
 */
package com.galratra.android.selrator.model

data class EarningAllocations(
    val allocationCode: CodeType?,
    val allocationTypeCode: CodeType?,
    val allocationCategoryTypeCode: CodeType?,
    val itemID: String?
)
