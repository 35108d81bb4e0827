/*
 * Same envelope as BaseBodyMessage, but the body stays a raw string instead of a parsed object.
 */
package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

data class BaseMessage (val body: String? = null,
                        val code: Int? = null,
                        val type: String? = null,
                        @SerializedName("class")
                        val `classType`: String?= null)
