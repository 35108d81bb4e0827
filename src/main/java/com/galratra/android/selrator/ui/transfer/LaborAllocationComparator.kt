package com.galratra.android.selrator.ui.transfer

import androidx.recyclerview.widget.DiffUtil
import com.galratra.android.selrator.model.LaborAllocation

/**
 * Tells the transfer form's list which rows stand for the same allocation type and whether their
 * chosen codes changed.
 */
class LaborAllocationComparator : DiffUtil.ItemCallback<LaborAllocation>() {
    override fun areItemsTheSame(oldItem: LaborAllocation, newItem: LaborAllocation): Boolean =
        oldItem.allocationTypeCode.codeValue == newItem.allocationTypeCode.codeValue

    override fun areContentsTheSame(oldItem: LaborAllocation, newItem: LaborAllocation): Boolean =
        oldItem.allocationCode.codeValue == newItem.allocationCode.codeValue &&
            oldItem.allocationCategoryTypeCode.codeValue == newItem.allocationCategoryTypeCode.codeValue

    fun areEqual(oldItem: LaborAllocation, newItem: LaborAllocation): Boolean =
        areItemsTheSame(oldItem, newItem) && areContentsTheSame(oldItem, newItem)
}
