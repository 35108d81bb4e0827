/*
 * Tells DiffUtil how Transfer lists changed. Two transfers are the same item when Transfer's
 * equals says so. Their contents match when their labor allocations are equal pairwise at each
 * index, as judged by LaborAllocationComparator.
 */
package com.galratra.android.selrator.ui.transfer

import androidx.recyclerview.widget.DiffUtil
import com.galratra.android.selrator.model.Transfer

class TransferDiffCallback : DiffUtil.ItemCallback<Transfer>() {
    fun isSameTransfer(
        oldItem: Transfer,
        newItem: Transfer
    ): Boolean {
        return oldItem == newItem
    }

    fun areLaborAllocationsEqual(
        oldItem: Transfer,
        newItem: Transfer
    ): Boolean {
        // Lists of different length are reported as changed without comparing elements. Otherwise
        // elements are paired by index and the first mismatch returns false, so two empty lists
        // compare as equal.
        if (oldItem.laborAllocations.size != newItem.laborAllocations.size) {
            return false
        } else {
            var i = 0
            oldItem.laborAllocations.forEach { laborAllocation ->
                val newLaborAllocation = newItem.laborAllocations[i]
                // A new LaborAllocationComparator is created for every pair compared.
                if (!LaborAllocationComparator().areEqual(laborAllocation, newLaborAllocation)) {
                    return false
                }
                i++
            }
            return true
        }
    }

    override fun areItemsTheSame(oldItem: Transfer, newItem: Transfer): Boolean {
        return isSameTransfer(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItem: Transfer, newItem: Transfer): Boolean {
        return areLaborAllocationsEqual(oldItem, newItem)
    }
}
