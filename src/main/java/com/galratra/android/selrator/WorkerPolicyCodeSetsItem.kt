/*
 * Gson model for one element of a workerPolicyCodeSets array, mapping workAssignmentID,
 * associateOID and a nested policyCodeSets list; absent keys leave null.
 */
package com.galratra.android.selrator

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WorkerPolicyCodeSetsItem(

	@field:SerializedName("workAssignmentID")
	val workAssignmentID: String? = null,

	@field:SerializedName("policyCodeSets")
	val policyCodeSets: List<PolicyCodeSetsItem>? = null,

	@field:SerializedName("associateOID")
	val associateOID: String? = null
)
