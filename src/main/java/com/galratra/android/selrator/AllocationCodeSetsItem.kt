package com.galratra.android.selrator

/**
 * Both properties are nullable with null defaults, so absent values leave null.
 */
data class AllocationCodeSetsItem(
		@R8.c_2("allocationCodeSetItems")
		val allocationCodeSetItems: List<CodeSetsItem?>? = null,

		@R8.c_2("allocationCodeSetTitle")
		val allocationCodeSetTitle: String? = null
)
