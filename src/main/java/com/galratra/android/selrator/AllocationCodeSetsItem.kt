/*
 * Gson model for one titled set of allocation codes; the list and each of its entries may be null.
 */
package com.galratra.android.selrator

data class AllocationCodeSetsItem(
		@com.google.gson.annotations.SerializedName("allocationCodeSetItems")
		val allocationCodeSetItems: List<CodeSetsItem?>? = null,

		@com.google.gson.annotations.SerializedName("allocationCodeSetTitle")
		val allocationCodeSetTitle: String? = null
)
