/*
 * Turns one labor allocation into display fields for a list row. Codes, names, spannables and the
 * transferable flag are all read once at construction from the allocation and from
 * OfflineTransferViewModel.isHomeAllocation. The neighbouring previous allocation is kept only for
 * hasValidPrevious.
 */
package com.galratra.android.selrator.viewmodel

import android.text.Spannable
import androidx.lifecycle.ViewModel
import com.galratra.android.selrator.model.LaborAllocation

class AllocationViewModel(
        val allocation: LaborAllocation,
        private val previousAllocation: LaborAllocation?,
        private val nextAllocation: LaborAllocation?,
        offlineTransferViewModel: OfflineTransferViewModel
) : ViewModel() {

    var shortName = allocation.allocationTypeCode.shortName
    val codeValue = allocation.allocationTypeCode.codeValue
    val code = allocation.allocationCode.codeValue
    var codeSpannable = (Spannable.Factory.getInstance().newSpannable(allocation.allocationCode.codeValue))
    /**
     * buildDisplayLabel runs during property initialization, so it must read only constructor
     * parameters, not properties declared below.
     */
    var descriptionSpannable = (Spannable.Factory.getInstance().newSpannable(buildDisplayLabel()))
    var transferable = offlineTransferViewModel.isHomeAllocation (allocation.allocationTypeCode.codeValue, allocation.allocationCode.codeValue)
    var highlighted = false
    private val foreignKey = allocation.allocationTypeCode.foreignKey

    /**
     * With shortName "Dept" and code "100" this gives "Dept - 100". With an empty shortName it
     * gives the code. With a shortName and an empty code it gives the shortName alone.
     */
    private fun buildDisplayLabel() : String {
        return when {
            allocation.allocationCode.shortName.isEmpty() -> allocation.allocationCode.codeValue
            allocation.allocationCode.codeValue.isNotEmpty() -> allocation.allocationCode.shortName + " - " + allocation.allocationCode.codeValue
            else -> allocation.allocationCode.shortName
        }
    }

    /**
     * True when there is no previous allocation, or the previous one has a non-empty code value.
     */
    fun hasValidPrevious() = previousAllocation == null || previousAllocation.allocationCode.codeValue.isNotEmpty()

    /**
     * Elvis binds tighter than &&, so this reads as "code not empty and (runtimeVisible,
     * defaulting to true when null)".
     */
    fun isVisible() = !allocation.allocationCode.isEmptyAllocationCode() && allocation.allocationCode.runtimeVisible ?: true

}
