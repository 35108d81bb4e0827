/*
 * Holds JSON labor allocations plus code lists that addAll merges from another instance.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
class AdditionalTransferCodes {
    @SerializedName("laborAllocations")
    var laborAllocations: List<LaborAllocationsItem>? = null

    var codeLists: MutableList<CodeList>? = mutableListOf()

    /**
     * Copies only codeLists, not laborAllocations. A null argument, or a null list on either side,
     * skips the copy.
     */
    fun addAll(additionalTransferCodes: AdditionalTransferCodes?) {
        if (additionalTransferCodes != null) {
            additionalTransferCodes.codeLists?.let { codeLists?.addAll(it) }
        }
    }
}
