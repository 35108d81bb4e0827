/*
 * Groups four mutable lists of CodeList under clock-entry field paths; each instance starts with
 * its own fresh empty ArrayList, and the non-null types keep them from being null.
 */
package com.galratra.android.selrator.model

import java.util.ArrayList

data class Transform(
    var clockEntry_EntryOverrideCodes: ArrayList<CodeList> = ArrayList(),
    var clockEntry_CommentCodes: ArrayList<CodeList> = ArrayList(),
    var clockEntry_LaborAllocations_AllocationCodes: ArrayList<CodeList> = ArrayList(),
    var clockEntry_LaborAllocations_AllocationTypeCode: ArrayList<CodeList> = ArrayList()
)
