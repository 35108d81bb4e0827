/*
 * Gson model that maps the workerPolicyCodeSets array and the _confirmMessage object; a missing
 * key leaves its property null.
 */
package com.galratra.android.selrator

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WorkTypeActivityGson(

	@field:SerializedName("workerPolicyCodeSets")
	val workerPolicyCodeSets: List<WorkerPolicyCodeSetsItem>? = null,

	@field:SerializedName("_confirmMessage")
	val confirmMessage: ConfirmMessageGson? = null
)
