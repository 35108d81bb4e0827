/*
 * Names a shift entry's source by ID and an optional type code.
 */
package com.galratra.android.selrator.model

data class ShiftEntrySource(
    val shiftEntrySourceID: String?,
    val entrySourceType: CodeType?
)
