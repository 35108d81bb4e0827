package com.galratra.android.selrator

import androidx.annotation.Keep

@Keep
data class CodeSetsItem(
        @field:R8.c_2("validityPeriod")
        val validityPeriod: ValidityPeriod? = null,
        @field:R8.c_2("codeSetTitle")
        val codeSetTitle: String? = null,
        @field:R8.c_2("codeSetItems")
        val codeSetItems: List<CodeSetItemsItem?>? = null
)
