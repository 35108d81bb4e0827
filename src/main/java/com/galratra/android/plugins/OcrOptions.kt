/*
 * Carries an optional country code, null by default, kept intact through code shrinking.
 */
package com.galratra.android.plugins

import androidx.annotation.Keep

@Keep
data class OcrOptions(val countryCode: String? = null)
