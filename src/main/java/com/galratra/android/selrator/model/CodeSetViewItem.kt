/*
 * Holds one code entry as a view item, carrying its code, name, associate and work assignment ids,
 * validity period and inactive flag; `selected` and `policyType` are mutable and default to false
 * and an empty string.
 */
package com.galratra.android.selrator.model

import com.galratra.android.selrator.ValidityPeriod

data class CodeSetViewItem(
    val code: String,
    val inactiveIndicator: Boolean,
    val name: String,
    val associateOid: String,
    val workAssignmentId: String,
    val validityPeriod: ValidityPeriod,
    var selected: Boolean = false,
    var policyType: String = ""
)
