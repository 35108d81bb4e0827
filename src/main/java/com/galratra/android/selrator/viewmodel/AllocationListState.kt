/*
 * Holds the allocation list shown in a fixed set of rows, along with a barcode bitmap and filter
 * text. Callers pass the list through setAllocations, and each per-position getter then reads the
 * filtered copy.
 */
package com.galratra.android.selrator.viewmodel

import android.graphics.Bitmap
import android.view.View
import com.galratra.android.selrator.model.LaborAllocation

/**
 * Shared state related to the list of allocations.
 */
class AllocationListState {
    private var allocations = listOf<LaborAllocation>()

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var barcodeImage: Bitmap
    var filterText: String = ""

    /**
     * A position at or past the end gives an empty string. For example, with two kept allocations,
     * position 2 returns "".
     */
    fun getShortNameAt(position: Int): String {
        return if (position < allocations.size) {
            allocations[position].allocationCode.shortName
        } else {
            ""
        }
    }

    fun getTypeShortNameAt(position: Int): String {
        return if (position < allocations.size) {
            allocations[position].allocationTypeCode.shortName
        } else {
            ""
        }
    }

    /**
     * Rows beyond the list are GONE rather than INVISIBLE, so they take no layout space.
     */
    fun getItemVisibility(position: Int): Int {
        return if (position < allocations.size) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Entries with an empty allocation code are dropped here, so positions index the remaining
     * entries only.
     */
    fun setAllocations(allocations: List<LaborAllocation>) {
        this.allocations =
                allocations.filterNot { allocation -> allocation.allocationCode.isEmptyAllocationCode() }
    }
}
