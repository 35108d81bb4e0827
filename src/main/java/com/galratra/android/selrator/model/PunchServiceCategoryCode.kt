/*
 * Wraps one mutable code string, empty by default.
 */
package com.galratra.android.selrator.model

/**
 * Data class, so equality compares codeValue.
 */
data class PunchServiceCategoryCode(
    var codeValue: String = ""
)
