package com.galratra.android.selrator.model

import R8.a_2
import R8.c_2

import androidx.annotation.Keep

/**
 * Each property name spells out its annotation path without the slashes, and all three default to
 * null.
 */
@Keep
class Attributes {
    @a_2
    @c_2("/clockEntry/entryOverrideCodes/overrideTypeCode/codeValue")
    var clockEntryEntryOverrideCodesOverrideTypeCodeCodeString: StringType? =
        null

    @a_2
    @c_2("/clockEntry/laborAllocations/allocationTypeCode/codeValue")
    var clockEntryLaborAllocationsAllocationTypeCodeCodeString: StringType? =
        null

    @a_2
    @c_2("/clockEntry/laborAllocations/allocationCategoryTypeCode/codeValue")
    var clockEntryLaborAllocationsAllocationCategoryTypeCodeCodeString: StringType? =
        null
}
