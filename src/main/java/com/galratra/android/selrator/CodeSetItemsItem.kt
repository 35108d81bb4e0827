package com.galratra.android.selrator

import androidx.annotation.Keep

@Keep
data class CodeSetItemsItem(

        @field:R8.c_2("code")
        val code: String? = null,

        @field:R8.c_2("inactiveIndicator")
        val inactiveIndicator: Boolean? = null,

        @field:R8.c_2("name")
        val name: String? = null
)
