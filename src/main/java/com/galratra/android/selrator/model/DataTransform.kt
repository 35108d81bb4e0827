/*
 * Describes clock-entry data as read with Gson: each property takes the value stored under one
 * JSON key, and those keys are whole path-like strings such as "/clockEntry/comment", not nested
 * objects. Most properties hold a StringType, some hold a CodeListType and one holds an ArrayType.
 * Every property starts null and stays null when its key is absent.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
class DataTransform {
    @Expose
    @SerializedName("itemID")
    var itemID: String? = null

    /**
     * Gson matches this slash-separated key literally as one property name; it does not step into
     * a clockEntry object.
     */
    @Expose
    @SerializedName("/clockEntry/punchLocation")
    var punchLocationOptions: StringType? = null

    @Expose
    @SerializedName("/clockEntry/entryOverrideCodes/overrideCode/codeValue")
    var clockEntryEntryOverrideCodesOverrideCodeCodeString: StringType? = null

    @Expose
    @SerializedName("/clockEntry/actionCode/codeValue")
    var clockEntryActionCodeCodeString: StringType? = null

    @Expose
    @SerializedName("/clockEntry/entryOverrideCodes")
    var clockEntryEntryOverrideCodes: StringType? = null

    @Expose
    @SerializedName("/clockEntry/entryDateTime")
    var clockEntryEntryDateTime: StringType? = null

    @Expose
    @SerializedName("/clockEntry/comment/textValue")
    var clockEntryCommentTextString: StringType? = null

    @Expose
    @SerializedName("/clockEntry/comment")
    var clockEntryComment: StringType? = null

    @Expose
    @SerializedName("/clockEntry/entryOverrideCodes/overrideTypeCode/codeValue")
    var clockEntryEntryOverrideCodesOverrideTypeCodeCodeString: StringType? = null

    /**
     * Here and for the other CodeListType fields, the parent path maps to a CodeListType while its
     * codeValue child maps to a StringType.
     */
    @Expose
    @SerializedName("/clockEntry/entryOverrideCodes/overrideTypeCode")
    var clockEntryEntryOverrideCodesOverrideTypeCode: CodeListType? = null

    @Expose
    @SerializedName("/clockEntry/validGeoLocationID")
    var clockEntryValidGeoLocationId: StringType? = null

    @Expose
    @SerializedName("/clockEntry/laborAllocations/allocationTypeCode/codeValue")
    var clockEntryLaborAllocationsAllocationTypeCodeCodeString: StringType? = null

    @Expose
    @SerializedName("/clockEntry/laborAllocations/allocationTypeCode")
    var clockEntryLaborAllocationsAllocationTypeCode: CodeListType? = null

    @Expose
    @SerializedName("/clockEntry/comment/commentCode/codeValue")
    var clockEntryCommentCommentCodeCodeString: StringType? = null

    @Expose
    @SerializedName("/clockEntry/laborAllocations/allocationCategoryTypeCode/codeValue")
    var clockEntryLaborAllocationsAllocationCategoryTypeCodeCodeString: StringType? = null

    @Expose
    @SerializedName("/clockEntry/laborAllocations/allocationCategoryTypeCode")
    var clockEntryLaborAllocationsAllocationCategoryTypeCode: CodeListType? = null

    @Expose
    @SerializedName("/clockEntry/laborAllocations/allocationCode/codeValue")
    var clockEntryLaborAllocationsAllocationCodeCodeString: StringType? = null

    @Expose
    @SerializedName("/clockEntry/comment/commentCode")
    var clockEntryCommentCommentCode: CodeListType? = null

    @Expose
    @SerializedName("/clockEntry/laborAllocations/allocationCode")
    var clockEntryLaborAllocationsAllocationCode: CodeListType? = null

    @Expose
    @SerializedName("/clockEntry/laborAllocations")
    var clockEntryLaborAllocations: ArrayType? = null
}
