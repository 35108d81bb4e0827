/*
 * Moshi model carrying one optional action code, read from the "code" key.
 */
package com.galratra.android.selrator

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Action(@Json(name = "code")
                  val code: String? = null)
