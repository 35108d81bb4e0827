/*
 * Holds optional Android store and app ids, both null by default.
 */
package com.galratra.android.plugins

import androidx.annotation.Keep

@Keep
data class CompanionAppParameters(
  var androidStoreID: String? = null,
  var androidAppID: String? = null
)
