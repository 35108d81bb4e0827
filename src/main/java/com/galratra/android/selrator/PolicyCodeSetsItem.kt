/*
 * Pairs a policy type code with its list of code sets, and both fields may be null.
 */
package com.galratra.android.selrator

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PolicyCodeSetsItem(
    @field:SerializedName("policyTypeCode")
    val policyTypeCode: PolicyTypeCode? = null,

    @field:SerializedName("codeSets")
    val codeSets: List<CodeSetsItem>? = null
)
