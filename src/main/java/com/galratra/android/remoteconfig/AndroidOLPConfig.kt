/*
 * Holds optional client settings, and every field defaults to null.
 */
package com.galratra.android.remoteconfig

import androidx.annotation.Keep

@Keep
data class AndroidOLPConfig(
  val environment: String? = null,
  val clientId: String? = null,
  val clientName: String? = null,
  val clientUrl: OLPClientUrl? = null
)
