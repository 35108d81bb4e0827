/*
 * Message envelope whose body is parsed as a structured BodyError rather than plain text.
 */
package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

data class BaseBodyMessage (val body: BodyError? = null,
                            val code: Int? = null,
                            val type: String? = null,
                            @SerializedName("class")
                            val `classType`: String?= null)
