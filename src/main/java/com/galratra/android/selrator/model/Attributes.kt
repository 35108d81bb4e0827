/*
 * Gson mapping of three clock-entry code attributes, each bound to a slash-separated JSON name.
 * @Expose keeps them included when Gson is built to skip fields without that annotation.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
class Attributes {
    @Expose
    @SerializedName("/clockEntry/entryOverrideCodes/overrideTypeCode/codeValue")
    var clockEntryEntryOverrideCodesOverrideTypeCodeCodeString: StringType? =
        null

    @Expose
    @SerializedName("/clockEntry/laborAllocations/allocationTypeCode/codeValue")
    var clockEntryLaborAllocationsAllocationTypeCodeCodeString: StringType? =
        null

    @Expose
    @SerializedName("/clockEntry/laborAllocations/allocationCategoryTypeCode/codeValue")
    var clockEntryLaborAllocationsAllocationCategoryTypeCodeCodeString: StringType? =
        null
}
