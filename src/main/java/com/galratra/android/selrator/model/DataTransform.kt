package com.galratra.android.selrator.model

import R8.SerializedField
import R8.SerializedName

import androidx.annotation.Keep

/**
 * Keep retains this class and its members for shrinking. Every property starts null, so any key
 * that is never set stays null.
 */
@Keep
class DataTransform {
    @SerializedField
    @SerializedName("itemID")
    var itemID: String? = null

    @SerializedField
    @SerializedName("/clockEntry/punchLocation")
    var punchLocationOptions: StringType? = null

    /**
     * Keys are slash paths under /clockEntry. A node and its own child can each have a property,
     * as here with /clockEntry/entryOverrideCodes and its overrideCode/codeValue.
     */
    @SerializedField
    @SerializedName("/clockEntry/entryOverrideCodes/overrideCode/codeValue")
    var clockEntryEntryOverrideCodesOverrideCodeCodeString: StringType? = null

    @SerializedField
    @SerializedName("/clockEntry/actionCode/codeValue")
    var clockEntryActionCodeCodeString: StringType? = null

    @SerializedField
    @SerializedName("/clockEntry/entryOverrideCodes")
    var clockEntryEntryOverrideCodes: StringType? = null

    @SerializedField
    @SerializedName("/clockEntry/entryDateTime")
    var clockEntryEntryDateTime: StringType? = null

    @SerializedField
    @SerializedName("/clockEntry/comment/textValue")
    var clockEntryCommentTextString: StringType? = null

    /**
     * The /clockEntry/comment node and its /clockEntry/comment/textValue child are separate
     * properties, and both can be set.
     */
    @SerializedField
    @SerializedName("/clockEntry/comment")
    var clockEntryComment: StringType? = null

    @SerializedField
    @SerializedName("/clockEntry/entryOverrideCodes/overrideTypeCode/codeValue")
    var clockEntryEntryOverrideCodesOverrideTypeCodeCodeString: StringType? = null

    /**
     * The overrideTypeCode node uses CodeListType, while its codeValue child uses StringType.
     */
    @SerializedField
    @SerializedName("/clockEntry/entryOverrideCodes/overrideTypeCode")
    var clockEntryEntryOverrideCodesOverrideTypeCode: CodeListType? = null

    @SerializedField
    @SerializedName("/clockEntry/validGeoLocationID")
    var clockEntryValidGeoLocationId: StringType? = null

    @SerializedField
    @SerializedName("/clockEntry/laborAllocations/allocationTypeCode/codeValue")
    var clockEntryLaborAllocationsAllocationTypeCodeCodeString: StringType? = null

    @SerializedField
    @SerializedName("/clockEntry/laborAllocations/allocationTypeCode")
    var clockEntryLaborAllocationsAllocationTypeCode: CodeListType? = null

    @SerializedField
    @SerializedName("/clockEntry/comment/commentCode/codeValue")
    var clockEntryCommentCommentCodeCodeString: StringType? = null

    @SerializedField
    @SerializedName("/clockEntry/laborAllocations/allocationCategoryTypeCode/codeValue")
    var clockEntryLaborAllocationsAllocationCategoryTypeCodeCodeString: StringType? = null

    @SerializedField
    @SerializedName("/clockEntry/laborAllocations/allocationCategoryTypeCode")
    var clockEntryLaborAllocationsAllocationCategoryTypeCode: CodeListType? = null

    @SerializedField
    @SerializedName("/clockEntry/laborAllocations/allocationCode/codeValue")
    var clockEntryLaborAllocationsAllocationCodeCodeString: StringType? = null

    @SerializedField
    @SerializedName("/clockEntry/comment/commentCode")
    var clockEntryCommentCommentCode: CodeListType? = null

    @SerializedField
    @SerializedName("/clockEntry/laborAllocations/allocationCode")
    var clockEntryLaborAllocationsAllocationCode: CodeListType? = null

    /**
     * This is the only property typed ArrayType.
     */
    @SerializedField
    @SerializedName("/clockEntry/laborAllocations")
    var clockEntryLaborAllocations: ArrayType? = null
}
