/*
 * Per-environment flags: OLP and biometric are both allowed unless set false.
 */
package com.galratra.android.models

import androidx.annotation.Keep

@Keep
data class AppEnvironment(val envName: String,
                          val allowOlp: Boolean = true,
                          val allowBiometric: Boolean = true)
